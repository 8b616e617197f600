/*
 * Exposes two LiveData streams to the UI: whether trading is in progress, and the result of an app
 * lookup made through the repository. getTradingStatus copies each status value from the service
 * into tradingInProgress until the returned Job is cancelled or viewModelScope ends. getApp first
 * posts Loading. It then posts either a Success or Error built from the HTTP response by
 * handleappresponse, or an Error with a readable message if the call throws.
 */
package com.pelnevio.eaconverter.ui.home

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelnevio.eaconverter.ControlService
import com.pelnevio.eaconverter.network.module.App
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.utils.Resource

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

class HomeViewModel(private val rtRepository : RTRepository): ViewModel() {

    val tradingInProgress = MutableLiveData<Boolean>()
    val app : MutableLiveData<Resource<App>> = MutableLiveData()

    /**
     * The Job is returned so the caller can stop the collection early. Calling this twice starts
     * two collectors that post into the same LiveData.
     */
    fun getTradingStatus(mService: ControlService): Job {
        return viewModelScope.launch {
            mService.getStatus().collect {
                tradingInProgress.postValue(it)
            }
        }
    }

    fun getApp(email : String?, use : Boolean?) = viewModelScope.launch {
        // postValue hands the value to the main thread. If several posts land before it runs,
        // observers receive only the last one.
        app.postValue(Resource.Loading())

        try {
            val response = rtRepository.getApp(email, use)
            // peek leaves the error body unread, for the error log in handleappresponse.
            Log.d("HomeViewModel", "API Response: code=${response.code()}, body=${response.body()}, errorBody=${response.errorBody()?.source()?.peek()?.readUtf8()}")

            app.postValue(handleappresponse(response))
        } catch (e: Throwable) {
            Log.e("HomeViewModel", "API call failed", e)

            // Known network failures map to fixed messages. Any other exception reports its class
            // name and message, for example "Connection error: IOException - ..." for a plain
            // IOException.
            val errorMessage = when (e) {
                is SocketTimeoutException -> "Server took too long to respond. Please try again."
                is UnknownHostException -> "Cannot reach server. Check your internet connection."
                is ConnectException -> "Connection refused. Server may be down."
                is SSLException -> "Secure connection failed. Please try again."
                else -> "Connection error: ${e.javaClass.simpleName} - ${e.localizedMessage}"
            }
            app.postValue(Resource.Error(errorMessage))
        }
    }

    private fun handleappresponse(res: Response<App>): Resource<App> {
        // A 2xx response with a body becomes Success. A 2xx response with a null body becomes
        // Error, so observers never get a Success holding null.
        if (res.isSuccessful) {
            res.body()?.let {
                return Resource.Success(it)
            } ?: run {
                Log.e("HomeViewModel", "Response successful but body is null")
                return Resource.Error("Server returned empty response. Please try again.")
            }
        }

        // Handle specific HTTP error codes
        val errorMessage = when (res.code()) {
            403 -> "Access blocked (403). Server may be under protection."
            404 -> "Service not found (404). Server may be updating."
            500, 502, 503 -> "Server error (${res.code()}). Server may be down or restarting."
            else -> "Server error (code: ${res.code()}). Please try again."
        }

        Log.e("HomeViewModel", "API error: ${res.code()} - ${res.errorBody()?.string()}")
        return Resource.Error(errorMessage)
    }
}
