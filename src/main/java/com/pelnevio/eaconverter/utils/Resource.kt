/*
 * Result state for LiveData: Success carries data, Error carries a message, and Loading carries
 * neither.
 */
package com.pelnevio.eaconverter.utils

sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    class Success<T>(data: T) : Resource<T>(data)
    class Error<T>(message: String) : Resource<T>(message = message)
    class Loading<T> : Resource<T>()
}
