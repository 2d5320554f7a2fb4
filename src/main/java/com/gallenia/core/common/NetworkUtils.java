/*
 * Walks the device's network interfaces in the order the platform lists them and packs the first
 * usable IPv4 address into one int; a SocketException is printed and ends in the same 0 as finding
 * no address.
 */
package com.gallenia.core.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;

public class NetworkUtils {

    /**
     * Returns this device's first non-loopback IPv4 address as an int, or 0 when it has none.
     */
    public static int getIPv4AddressAsInt() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return ByteBuffer.wrap(address.getAddress()).getInt();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
