package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import com.brivanix.kuaiya.ws.component.webshareSdk.core.server.WebShareServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * "http://ip:port" of the web share server on the hotspot or the Wi-Fi Direct group interface,
 * starting the server when needed. Without that interface the address is this device's loopback.
 */
public class HttpUrlProvider {

    public static String getWifiApUrl() throws IOException {
        return getUrl("ap", "swlan", "wlan");
    }

    public static String getWifiDirectUrl() throws IOException {
        return getUrl("p2p");
    }

    private static String getUrl(String... interfacePrefixes) throws IOException {
        int port = WebShareServer.getInstance().start();
        return "http://" + getAddress(interfacePrefixes) + ":" + port;
    }

    /**
     * The IPv4 address of the first running interface whose name starts with one of the prefixes,
     * in prefix order.
     */
    private static String getAddress(String... interfacePrefixes) throws SocketException {
        List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (String prefix : interfacePrefixes) {
            for (NetworkInterface networkInterface : networkInterfaces) {
                if (!networkInterface.isUp() || !networkInterface.getName().startsWith(prefix)) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
