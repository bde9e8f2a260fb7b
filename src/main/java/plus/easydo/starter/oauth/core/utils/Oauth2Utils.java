/*
 * Looks up the current thread's authentication in Spring Security's context and hands it back only
 * when it is an OAuth2 authentication.
 */
package plus.easydo.starter.oauth.core.utils;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.OAuth2Authentication;

/**
 * @ClassName Oauth2Utils
 * @Description OAuth2 工具类
 */
public class Oauth2Utils {

    /**
     * 当前调用的 OAuth2 认证信息
     * @return OAuth2Authentication，当前认证不是 OAuth2Authentication 时为 null
     */
    public static OAuth2Authentication getOauth2Authentication() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // instanceof is false for null, so an empty context also yields null, which callers must
        // check.
        if (authentication instanceof OAuth2Authentication) {
            return (OAuth2Authentication)authentication;
        }
        return null;
    }
}
