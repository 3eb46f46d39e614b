/*
 * Reports connectivity in two ways. isOnline runs a CheckConnection thread that requests a fixed
 * probe URL and waits for it, returning true only on an HTTP 204 reply. netLiveData and
 * netNotiData register a ConnectivityManager callback and, whenever a network becomes available or
 * is lost, map the active network's transport to an integer code. netLiveData hands that code to
 * LiveData observers and ties registration to LiveData's active state. netNotiData posts it
 * through NotificationCenter under "NET", and its onActive and onInactive must be called by hand.
 * Both use the same codes, 1 to 4 and -1, read from the fields of a fresh ZoneNetCheck.
 */
package kr.co.ixtevio.zoneutils

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log

import androidx.lifecycle.LiveData

import java.net.HttpURLConnection
import java.net.URL

import kr.co.ixtevio.zoneutils.notification.NotificationCenter

class ZoneNetCheck {

    /*--------------- Class Data Member ---------------*/
    private val _WIFI = 1
    /**
     * Together with _WIFI above, these are the codes both watchers post; they carry the same
     * numbers as NetType, so a receiver can match a posted Int against NetType.value.
     */
    private var _CELLULAR = 2
    private var _ETHERNET = 3
    private var _BLUETOOTH = 4

    /**
     * Posted whenever there is no active network or its transport is none of the four checked.
     */
    private var _NONE = -1
    /**
     * Enum form of the same codes, where value is the Int a watcher posts; for example, an
     * observer that receives 2 finds CELLULAR by comparing value.
     */
    enum class NetType(var value: Int) {
        WIFI(1),
        CELLULAR(2),
        ETHERNET(3),
        BLUETOOTH(4),
        NONE(-1)
    }
    
    /**
     * The calling thread blocks until the probe thread ends, and connect and read each have a 1000
     * ms limit. The result is true only when the server answered 204; any other status, or any
     * failure, gives false.
     */
    fun isOnline(): Boolean {

        val connection = CheckConnection("http://clients3.google.com/generate_204")
        // join waits for run to finish, and it also makes the isSuccess written on the probe
        // thread visible on this thread.
        connection.start()
        try {
            connection.join()
            return connection.isSuccess
        } catch (e: Exception) {
            // join throws InterruptedException if the caller is interrupted while waiting; the
            // method then falls through and returns false.
            e.printStackTrace()
        }
        return false
    }

    //NET Checking
    class netLiveData(private val context: Context) : LiveData<Int>() {
        /**
         * LiveData calls onActive when the first observer becomes active and onInactive when the
         * last one leaves, so the callback is registered only while someone observes. The manager
         * is fetched once in init and used by every method.
         */
        private var connectivityManager: ConnectivityManager
        /**
         * Holds the callback built by the latest connectivityManagerCallback call; onInactive
         * unregisters exactly this instance, so each onActive/onInactive pair covers one callback.
         */
        private lateinit var networkCallback: ConnectivityManager.NetworkCallback
        private val networkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateConnection()
            }
        }

        init {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        /**
         * On API 24 and above, the default-network callback follows the network the system uses by
         * default. Older releases fall back to a request that matches any of four transports.
         */
        override fun onActive() {
            super.onActive()
            updateConnection()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback())
            } else {
                lollipopNetworkRequest()
            }
        }

        override fun onInactive() {
            super.onInactive()
            // Reading the lateinit field throws if no callback was ever built; LiveData only calls
            // onInactive after onActive, so it is set by then. unregisterNetworkCallback throws
            // for a callback that is not registered, and that is caught and logged.
            if (networkCallback != null && connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                } catch (e: Exception) {
                    Log.d(ZoneLOG.TAG, "unregister failed")
                }
            }
        }

        /**
         * Used on API 21 to 23. A request built with several transport types matches a network
         * that has any one of them: cellular, Wi-Fi, Ethernet or Bluetooth.
         */
        private fun lollipopNetworkRequest() {
            val requestBuilder = NetworkRequest.Builder().addTransportType(
                NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            connectivityManager.registerNetworkCallback(requestBuilder.build(), connectivityManagerCallback())
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun connectivityManagerCallback(): ConnectivityManager.NetworkCallback {
            // A new callback is created on each call and stored before being returned, so the
            // field always names the instance just registered. Both onLost and onAvailable re-read
            // the active network in isNetwork instead of using the network argument, so losing a
            // non-default network still posts the current default's code.
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    super.onLost(network)
                    isNetwork()
                }

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    isNetwork()
                }
            }
            return networkCallback
        }

        private fun updateConnection() {
            connectivityManager.activeNetworkInfo
        }

        /**
         * Posts exactly one code per call, checking transports in a fixed order: Wi-Fi, cellular,
         * Ethernet, Bluetooth. A network reporting both Wi-Fi and cellular therefore posts 1.
         * postValue is used because network callbacks may run off the main thread; it hands the
         * value to the main thread, and if several posts arrive before that thread runs, observers
         * see only the last.
         */
        private fun isNetwork() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork
                // With no active network, activeNetwork is null and no capabilities come back, so
                // every test fails and the else branch posts -1.
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

                if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI)) {
                    // Each code is read from a new ZoneNetCheck because the fields are instance
                    // members; that instance serves only this read.
                    postValue(ZoneNetCheck()._WIFI)
                    Log.d("NETWORK@", "WIFI available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    postValue(ZoneNetCheck()._CELLULAR)
                    Log.d("NETWORK@", "CELLULAR available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    postValue(ZoneNetCheck()._ETHERNET)
                    Log.d("NETWORK@", "ETHERNET available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    postValue(ZoneNetCheck()._BLUETOOTH)
                    Log.d("NETWORK@", "BLUETOOTH available")
                } else {
                    postValue(ZoneNetCheck()._NONE)
                }
            } else {
                // Before API 23, activeNetwork is unavailable, so the deprecated NetworkInfo type
                // is mapped instead. With no active network, ?. yields null and the else branch
                // posts -1.
                @Suppress("DEPRECATION")
                val connection = connectivityManager.activeNetworkInfo?.type

                when (connection) {
                    ConnectivityManager.TYPE_WIFI -> postValue(ZoneNetCheck()._WIFI)
                    ConnectivityManager.TYPE_MOBILE -> postValue(ZoneNetCheck()._CELLULAR)
                    ConnectivityManager.TYPE_ETHERNET -> postValue(ZoneNetCheck()._ETHERNET)
                    ConnectivityManager.TYPE_BLUETOOTH -> postValue(ZoneNetCheck()._BLUETOOTH)
                    else -> postValue(ZoneNetCheck()._NONE)
                }
            }
        }
    }

    //Internet Checking
    private class CheckConnection(private val host: String): Thread() {

        /**
         * Written by run on the probe thread and read by isOnline only after join; it stays false
         * unless the response code is exactly 204.
         */
        var isSuccess = false

        /**
         * Any exception, such as a malformed URL, a timeout or an unreachable host, is printed and
         * leaves isSuccess false.
         */
        override fun run() {

            var connection: HttpURLConnection? = null
            try {
                connection = URL(host).openConnection() as HttpURLConnection
                // Sends the platform's http.agent system property as the User-Agent header.
                connection.setRequestProperty("User-Agent", System.getProperty("http.agent"))
                connection.connectTimeout = 1000
                // The read timeout is copied from the connect timeout, so both are 1000 ms.
                connection.readTimeout = connection.connectTimeout
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    isSuccess = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs after the catch, so a connection opened before a failure is still
            // released; it is null only when openConnection itself failed.
            connection?.disconnect()

        }
    }

    /**
     * Same detection as netLiveData, but not a LiveData. The owner must call onActive to register
     * and onInactive to unregister, in that order, and each detected change goes to
     * NotificationCenter instead of postValue.
     */
    class netNotiData(private val context: Context) {
        private var connectivityManager: ConnectivityManager
        private lateinit var networkCallback: ConnectivityManager.NetworkCallback
        private val networkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateConnection()
            }
        }

        init {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        /**
         * Call once per registration. A second call without onInactive builds another callback and
         * overwrites networkCallback, so only the newer one can later be unregistered.
         */
        fun onActive() {
            updateConnection()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback())
            } else {
                lollipopNetworkRequest()
            }
        }

        /**
         * Must follow onActive, because networkCallback is lateinit and reading it before any
         * callback was built throws. A failed unregister, for example on a repeated call, is
         * caught and logged.
         */
        fun onInactive() {
            if (networkCallback != null && connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                } catch (e: Exception) {
                    Log.d(ZoneLOG.TAG, "unregister failed")
                }
            }
        }

        /**
         * Used on API 21 to 23; matches networks having any one of the four listed transports.
         */
        private fun lollipopNetworkRequest() {
            val requestBuilder = NetworkRequest.Builder().addTransportType(
                NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            connectivityManager.registerNetworkCallback(requestBuilder.build(), connectivityManagerCallback())
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun connectivityManagerCallback(): ConnectivityManager.NetworkCallback {
            // Replaces networkCallback with a fresh instance each time; both events re-read the
            // active network rather than using the network argument.
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    super.onLost(network)
                    isNetwork()
                }

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    isNetwork()
                }
            }
            return networkCallback
        }

        private fun updateConnection() {
            connectivityManager.activeNetworkInfo
        }

        /**
         * Uses the same transport order and codes as netLiveData.isNetwork. Each branch posts its
         * code under the name "NET" through the default NotificationCenter, then passes this
         * netNotiData to removeObserver. Posting happens on whatever thread delivers the network
         * callback.
         */
        private fun isNetwork() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

                if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI)) {
                    NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._WIFI)
                    NotificationCenter.defaultCenter().removeObserver(this)
                    Log.d("NETWORK@", "WIFI available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._CELLULAR)
                    NotificationCenter.defaultCenter().removeObserver(this)
                    Log.d("NETWORK@", "CELLULAR available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._ETHERNET)
                    NotificationCenter.defaultCenter().removeObserver(this)
                    Log.d("NETWORK@", "ETHERNET available")
                } else if (networkCapabilities != null && networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._BLUETOOTH)
                    NotificationCenter.defaultCenter().removeObserver(this)
                    Log.d("NETWORK@", "BLUETOOTH available")
                } else {
                    NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._NONE)
                    NotificationCenter.defaultCenter().removeObserver(this)
                }
            } else {
                // Before API 23, the deprecated NetworkInfo type is mapped; with no active network
                // it is null and the else branch posts -1.
                @Suppress("DEPRECATION")
                val connection = connectivityManager.activeNetworkInfo?.type

                when (connection) {
                    ConnectivityManager.TYPE_WIFI -> {
                        NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._WIFI)
                        NotificationCenter.defaultCenter().removeObserver(this)
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._CELLULAR)
                        NotificationCenter.defaultCenter().removeObserver(this)
                    }
                    ConnectivityManager.TYPE_ETHERNET -> {
                        NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._ETHERNET)
                        NotificationCenter.defaultCenter().removeObserver(this)
                    }
                    ConnectivityManager.TYPE_BLUETOOTH -> {
                        NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._BLUETOOTH)
                        NotificationCenter.defaultCenter().removeObserver(this)
                    }
                    else -> {
                        NotificationCenter.defaultCenter().postNotification("NET", ZoneNetCheck()._NONE)
                        NotificationCenter.defaultCenter().removeObserver(this)
                    }
                }
            }
        }
    }

}
