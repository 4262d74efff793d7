package build;

/**
 * Build-time client information. service_method is the build's client (brand) number, which
 * LogoFragment encodes into AppConfig.brandId, the brand id sent with every API call.
 */
public class ClientInfo {

    /**
     * Not final, so the value is read at run time and can be reassigned.
     */
    public static Integer service_method = 1;
}
