/*
 * Exposes a response payload's main collection, which may be null.
 */
package com.cy.cy_tools.network

interface HttpListInterface {
    fun getMainList(): Collection<*>?
}
