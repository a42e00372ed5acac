/*
 * Looks through the device's own network interfaces, skipping any that are down or loopback. It
 * reports the first IPv4 address found to onSucceeded with code 0. Which address wins depends on
 * the order the system lists its interfaces. No network request is made.
 */
package cn.zenvefen.sdk.modules.home.model;

import cn.zenvefen.sdk.base.callback.ReqDataCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The IPv4 address this device reaches the network with.
 */
public class RealNetworkIP {

    public static void getOutNetIP(ReqDataCallback<String> callback) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        callback.onSucceeded(0, address.getHostAddress());
                        return;
                    }
                }
            }
            // Reached when every interface is down, loopback, or has only IPv6 addresses.
            callback.onFailed(-1, "no network address");
        } catch (Exception e) {
            callback.onFailed(-1, e.getMessage());
        }
    }
}
