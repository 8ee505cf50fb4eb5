/*
 * Holds the signed-in user's points in memory, or null when no user is set.
 */
package com.jallenia.base.manager

object LoginManager {
    var userInfo: UserInfo? = null

    data class UserInfo(val point: Int)
}
