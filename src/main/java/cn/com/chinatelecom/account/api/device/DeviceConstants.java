/*
 * The part of the metadata URL template that NetworkUtils.getApiHost replaces by the host the
 * server handed out: the default API host.
 */
package cn.com.chinatelecom.account.api.device;

class DeviceConstants {
    static final byte[] encodedPlaceholder = Endpoints.API_HOST;
}
