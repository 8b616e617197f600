package com.pelnevio.eaconverter.ui.home.addrobot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnevio.eaconverter.network.module.App
import com.pelnevio.eaconverter.network.module.AuthBody
import com.pelnevio.eaconverter.repository.RTRepository
import com.pelnevio.eaconverter.utils.Resource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch

class AddRobotViewModel(private val rtRepository: RTRepository) : ViewModel() {

    val accountData: MutableLiveData<Resource<App>> = MutableLiveData()

    /**
     * Sets Loading, then posts the App the licence server answers for the key, or an error
     * message: the server's own text when it refuses the key, else the same messages as
     * HomeViewModel.
     */
    fun authenticate(body: AuthBody) = viewModelScope.launch {
        // Set at once (launch runs here on the main thread up to the request), so an observer
        // added after this call starts from Loading, not from the last answer.
        accountData.value = Resource.Loading()
        val result: Resource<App> = try {
            val res = rtRepository.authenticate(body)
            val app = res.body()
            when {
                res.isSuccessful && app != null -> Resource.Success(app)
                res.isSuccessful -> Resource.Error("Server returned empty response. Please try again.")
                else -> Resource.Error(res.errorBody()?.string()?.takeIf { it.isNotBlank() }
                    ?: "Server error (code: ${res.code()}). Please try again.")
            }
        } catch (e: Throwable) {
            Resource.Error(when (e) {
                is SocketTimeoutException -> "Server took too long to respond. Please try again."
                is UnknownHostException -> "Cannot reach server. Check your internet connection."
                is ConnectException -> "Connection refused. Server may be down."
                is SSLException -> "Secure connection failed. Please try again."
                else -> "Connection error: ${e.javaClass.simpleName} - ${e.localizedMessage}"
            })
        }
        accountData.postValue(result)
    }
}
