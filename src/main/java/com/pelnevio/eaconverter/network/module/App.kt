/*
 * Robot details that the server returns for getApp and authenticate.
 */
package com.pelnevio.eaconverter.network.module

data class App(val email: String, val name: String, val owner: String)
