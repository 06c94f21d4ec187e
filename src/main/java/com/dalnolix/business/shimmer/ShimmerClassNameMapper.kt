/*
 * Turns a class into its JVM binary name, with nested classes joined by $.
 */
package com.dalnolix.business.shimmer

object ShimmerClassNameMapper : (Class<*>) -> String {
    override fun invoke(clazz: Class<*>): String = clazz.name
}
