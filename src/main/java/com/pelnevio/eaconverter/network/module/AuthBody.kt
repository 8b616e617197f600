/*
 * Request body of authenticate; email may be null.
 */
package com.pelnevio.eaconverter.network.module

data class AuthBody(val licenseKey: String, val email: String?)
