package kr.ixtevio.lib.zoneplayer.network;

/**
 * Marks a screen that takes part in content authorization.
 */
public interface AuthorizationListener {
}
