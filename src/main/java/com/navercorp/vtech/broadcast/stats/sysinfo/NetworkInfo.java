/*
 * Describes the device's current connection as a NetworkInformation: link type (Wi-Fi, LTE, 3G,
 * 2G, unknown or none), network country, roaming flag and mobile network code. initialize(Context)
 * must run first. It checks the network-state and phone-state permissions and caches the answer in
 * a static flag. getCurrentNetwork reads only that flag and returns a NONE result with a warning
 * while it is false. Results are built fresh on every call from the ConnectivityManager and
 * TelephonyManager the caller passes in.
 */
package com.navercorp.vtech.broadcast.stats.sysinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class NetworkInfo {
    /**
     * False until initialize() sees both permissions granted; it is not re-checked, so a
     * permission granted or revoked later takes effect only after initialize() runs again.
     */
    private static boolean sIsPermissionGranted;
    private static final String TAG = "NetworkInfo";

    /**
     * Never returns null; each call starts from NONE and only upgrades the type when both managers
     * are present and an active network exists.
     */
    @NonNull
    public static NetworkInformation getCurrentNetwork(
            ConnectivityManager connectivityManager,
            TelephonyManager telephonyManager) {

        NetworkInformation networkInformation;
        if (sIsPermissionGranted) {
            networkInformation = new NetworkInformation();
            NetworkInformation.setNetworkType(networkInformation, NetworkStatus.NONE);

            // With either manager null or no active network, the result stays NONE and country,
            // roaming and broadband stay null or false.
            if (connectivityManager != null && telephonyManager != null) {
                android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Network types other than Wi-Fi and mobile keep NONE, though the country,
                    // roaming and broadband lines below still fill them in.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        NetworkInformation.setNetworkType(networkInformation, NetworkStatus.WIFI);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Maps the radio technology reported by TelephonyManager onto coarse
                        // groups; for example NETWORK_TYPE_HSPAP gives MOBILE_3G and
                        // NETWORK_TYPE_LTE gives LTE.
                        switch (telephonyManager.getDataNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                NetworkInformation.setNetworkType(networkInformation, NetworkStatus.MOBILE_3G);
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                NetworkInformation.setNetworkType(networkInformation, NetworkStatus.MOBILE_2G);
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                NetworkInformation.setNetworkType(networkInformation, NetworkStatus.LTE);
                                break;
                            // Any other value, including NETWORK_TYPE_UNKNOWN and technologies not
                            // listed above, means connected but unclassified.
                            default:
                                NetworkInformation.setNetworkType(networkInformation, NetworkStatus.NOT_FOUND);
                                break;
                        }
                    }
                    NetworkInformation.setNetworkCountry(networkInformation, telephonyManager.getNetworkCountryIso());
                    NetworkInformation.setRoaming(networkInformation, networkInfo.isRoaming());

                    // getNetworkOperator returns the three-digit MCC followed by the MNC, so
                    // dropping the first three characters leaves the MNC; for example an operator
                    // string of 12345 yields 45.
                    final String networkOperator = telephonyManager.getNetworkOperator();
                    if (!TextUtils.isEmpty(networkOperator)) {
                        NetworkInformation.setBroadband(networkInformation, networkOperator.substring(3));
                    }
                }
            }
        } else {
            // Without cached permissions no manager is queried; only the type is set.
            networkInformation = new NetworkInformation();
            NetworkInformation.setNetworkType(networkInformation, NetworkStatus.NONE);
            Log.w(TAG, "need permission! {ACCESS_NETWORK_STATE, READ_PHONE_STATE}");
        }
        return networkInformation;
    }

    /**
     * Must be called before getCurrentNetwork; any later call replaces the cached result.
     */
    public static void initialize(Context context) {
        final int accessNetworkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        // On TIRAMISU and newer READ_BASIC_PHONE_STATE is checked; earlier versions check
        // READ_PHONE_STATE.
        final int readPhoneStatePermission = ContextCompat.checkSelfPermission(context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_BASIC_PHONE_STATE
                        : Manifest.permission.READ_PHONE_STATE);

        sIsPermissionGranted = accessNetworkPermission == PackageManager.PERMISSION_GRANTED
                                && readPhoneStatePermission == PackageManager.PERMISSION_GRANTED;
    }

    public enum NetworkStatus {
        LTE,
        MOBILE_3G,
        MOBILE_2G,
        WIFI,
        NOT_FOUND, // 인터넷이 연결되어 있으나 네트워크 타입을 알 수 없는 경우
        NONE // 인터넷이 연결되어 있지 않은 경우, 권한을 보유하지 않은 경우
    }

    /**
     * Plain holder filled by getCurrentNetwork; its setters are static and take the target object
     * as the first argument.
     */
    public static class NetworkInformation {
        private NetworkStatus networkType;
        private String networkCountry;
        private boolean roaming;
        private String broadband; // mnc, network provider implicitly

        public NetworkStatus getNetworkType() {
            return networkType;
        }

        public String getBroadband() {
            return broadband;
        }

        public String getNetworkCountry() {
            return networkCountry;
        }

        public boolean isRoaming() {
            return roaming;
        }

        public static void setNetworkType(NetworkInformation information, NetworkStatus networkType) {
            information.networkType = networkType;
        }

        public static void setNetworkCountry(NetworkInformation information, String networkCountry) {
            information.networkCountry = networkCountry;
        }

        public static void setRoaming(NetworkInformation information, boolean roaming) {
            information.roaming = roaming;
        }

        public static void setBroadband(NetworkInformation information, String broadband) {
            information.broadband = broadband;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("NetworkInformation{")
                .append("networkType=").append(networkType)
                .append(", networkCountry='").append(networkCountry).append('\'')
                .append(", roaming=").append(roaming)
                .append(", broadband='").append(broadband).append('\'')
                .append('}');
            return sb.toString();
        }
    }
}
