/*
 * Immutable record pairing a version name and code with a description and url.
 */
package com.kk.demo.myapplication.update

data class AppEntity(
    val versionName: String? ="",
    val versionCode: Int,
    val desc: String?,
    val url: String?,
)
