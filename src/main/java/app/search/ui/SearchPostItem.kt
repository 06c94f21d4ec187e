/*
 * Mutable search request state. The searchWord setter trims every assigned value, so "  shoes " is
 * stored as "shoes"; userType starts at 1 and tpwd at null.
 */
package app.search.ui

class SearchPostItem {
    var searchWord: String = ""
        set(value) {
            field = value.trim()
        }
    var userType: Int = 1
    var tpwd: String? = null

    override fun toString(): String {
        return "SearchPostItem(searchWord='$searchWord', userType=$userType, tpwd=$tpwd)"
    }
}
