/*
 * Username-password authentication that also carries the user's permission codes as plain strings,
 * held apart from the granted authorities.
 */
package plus.easydo.starter.oauth.core.model;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * @ClassName CustomizeUsernamePasswordAuthenticationToken
 * @Description 带有用户权限码的用户名密码认证信息
 */
public class CustomizeUsernamePasswordAuthenticationToken extends UsernamePasswordAuthenticationToken {

    /**
     * 用户的权限码
     */
    private final Collection<String> permissions;

    public CustomizeUsernamePasswordAuthenticationToken(Object principal, Object credentials,
            Collection<? extends GrantedAuthority> authorities, Collection<String> permissions) {
        super(principal, credentials, authorities);
        // The collection is stored as given, not copied, so a null argument or later changes by
        // the caller show through getPermissions.
        this.permissions = permissions;
    }

    public Collection<String> getPermissions() {
        return permissions;
    }
}
