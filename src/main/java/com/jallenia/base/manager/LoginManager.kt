package com.jallenia.base.manager

object LoginManager {
    /** The signed-in user, null while nobody is signed in. */
    var userInfo: UserInfo? = null

    data class UserInfo(val point: Int)
}
