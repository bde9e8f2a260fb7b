/*
 * Answers permission, scope, client and resource questions about one authentication, both as a
 * method security expression root and when called directly by the aspect. The constructor unpacks
 * an OAuth2Authentication into the request, which feeds the scope, client and resource checks. For
 * the custom user token it also keeps the permission codes and principal. Every any-match check
 * funnels into the private hasAny helpers, which return true at the first listed value found in
 * the collection. Permission checks treat "*:*:*" as granting everything, and the read, write,
 * create, delete and all shortcuts are plain scope checks.
 */
package plus.easydo.starter.oauth.resources.service;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;

import plus.easydo.starter.oauth.core.model.CustomizeUsernamePasswordAuthenticationToken;

public class MySecurityExpressionRoot extends SecurityExpressionRoot
        implements MethodSecurityExpressionOperations {

    private static final String ALL = "ALL";

    /**
     * Permission code that, when held, makes every permission check pass and every not-permission
     * check fail.
     */
    private static final String ALL_PERMISSION = "*:*:*";

    /**
     * Filter, return and target objects belong to MethodSecurityExpressionOperations and are only
     * stored and handed back here.
     */
    private Object filterObject;
    private Object returnObject;
    private Object target;
    /**
     * Matched with Collection.contains, so a requested code matches only an equal element; no
     * wildcard other than "*:*:*" is expanded.
     */
    private Collection<? extends Serializable> permissions;
    private Object user;
    private OAuth2Request oAuth2Request;

    /**
     * permissions and user are set only when the user authentication is a
     * CustomizeUsernamePasswordAuthenticationToken, and oAuth2Request only for an
     * OAuth2Authentication. Otherwise they stay null: permission checks then find no code, and the
     * scope, client and resource checks expect oAuth2Request to be set.
     */
    public MySecurityExpressionRoot(Authentication authentication) {
        super(authentication);
        if (authentication instanceof OAuth2Authentication) {
            OAuth2Authentication oAuth2Authentication = (OAuth2Authentication)authentication;
            Authentication userAuthentication = oAuth2Authentication.getUserAuthentication();
            // Taken from every OAuth2Authentication, whatever kind its user authentication is, so
            // tokens without the custom user still get scope and client checks.
            oAuth2Request = oAuth2Authentication.getOAuth2Request();
            if (userAuthentication instanceof CustomizeUsernamePasswordAuthenticationToken) {
                CustomizeUsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken =
                        (CustomizeUsernamePasswordAuthenticationToken)userAuthentication;
                permissions = usernamePasswordAuthenticationToken.getPermissions();
                user = usernamePasswordAuthenticationToken.getPrincipal();
            }
        }
    }

    /**
     * 是否有该权限
     * @param code code
     * @return boolean
     */
    public final boolean hasPermission(Object code) {
        // The single Object is passed as one varargs element, so it is matched as one value.
        return hasAnyPermission(code);
    }

    /**
     * 是否不存在该权限
     * @param code code
     * @return boolean
     */
    public final boolean notHasPermission(Object code) {
        return !hasAnyPermission(code);
    }

    /**
     * 有没有这些权限的任何一个
     * @param code
     * @return
     */
    public final boolean hasAnyPermission(String [] code) {
        // Example: permissions {"*:*:*"} with code {"a:b"} returns true here without looking at
        // the requested codes.
        if (hasAny(permissions, ALL_PERMISSION)) {
            return true;
        }
        return hasAny(permissions, code);
    }

    /**
     * 有没有这些权限的任何一个
     * @param objects objects
     * @return boolean
     */
    public final boolean hasAnyPermission(Object... objects) {
        if (hasAny(permissions, ALL_PERMISSION)) {
            return true;
        }
        return hasAny(permissions, objects);
    }

    /**
     * 没有这些权限的任何一个
     * @param code
     * @return
     */
    public final boolean notHasAnyPermission(String [] code) {
        // Exact negation of hasAnyPermission(String[]): holding "*:*:*" means this never returns
        // true, and an empty code array returns true.
        if (hasAny(permissions, ALL_PERMISSION)) {
            return false;
        }
        return !hasAny(permissions, code);
    }

    public final boolean hasScope(Object scope) {
        // Scopes come from the OAuth2 request captured at construction and are matched by
        // contains, so only an equal scope string counts.
        return hasAny(oAuth2Request.getScope(), scope);
    }

    public final boolean notHasScope(Object scope) {
        return !hasAny(oAuth2Request.getScope(), scope);
    }

    public final boolean hasAnyScope(Object... scope) {
        return hasAny(oAuth2Request.getScope(), scope);
    }

    /**
     * The aspect's String[] arguments resolve to this overload, which is more specific than the
     * Object varargs one.
     */
    public final boolean hasAnyScope(String [] scope) {
        return hasAny(oAuth2Request.getScope(), scope);
    }

    public final boolean notHasAnyScope(Object... scope) {
        return !hasAny(oAuth2Request.getScope(), scope);
    }

    public final boolean hasClient(String clientId) {
        String client = oAuth2Request.getClientId();
        // A missing client id on either side counts as no match, so hasClient and notHasClient
        // always give opposite answers.
        if (client == null || clientId == null) {
            return false;
        }
        return client.equals(clientId);
    }

    public final boolean notHasClient(String clientId) {
        String client = oAuth2Request.getClientId();
        if (client == null || clientId == null) {
            return true;
        }
        return !client.equals(clientId);
    }

    public final boolean hasResource(Object resource) {
        return hasAnyResource(resource);
    }

    public final boolean notHasResource(Object resource) {
        return !hasAnyResource(resource);
    }

    public final boolean hasAnyResource(Object... resource) {
        return hasAny(oAuth2Request.getResourceIds(), resource);
    }

    public final boolean hasAnyResource(String [] resource) {
        return hasAny(oAuth2Request.getResourceIds(), resource);
    }

    public final boolean notHasAnyResource(Object... resource) {
        return !hasAny(oAuth2Request.getResourceIds(), resource);
    }

    /**
     * 集合中有没有这些值的任何一个
     * @param collection
     * @param values
     * @return
     */
    private boolean hasAny(Collection<?> collection, Object... values) {
        // A null collection, such as permissions for a user that is not the custom token, yields
        // false instead of failing; an empty values array yields false too.
        if (collection != null) {
            for (Object o : values) {
                if (collection.contains(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same result as the varargs helper: true at the first element of values the collection
     * contains, false otherwise.
     */
    private boolean hasAny(Collection<?> collection, String [] values) {
        boolean hasAny = false;
        if (collection != null) {
            for (String code : values) {
                if (collection.contains(code)) {
                    hasAny = true;
                    break;
                }
            }
        }
        return hasAny;
    }

    public final boolean read() {
        return hasScope("read");
    }

    public final boolean write() {
        return hasScope("write");
    }

    public final boolean create() {
        return hasScope("create");
    }

    public final boolean delete() {
        return hasScope("delete");
    }

    /**
     * Looks for the single scope ALL, not for every scope; holding read and write alone gives
     * false.
     */
    public final boolean all() {
        return hasScope(ALL);
    }

    public Object getFilterObject() {
        return filterObject;
    }

    public void setFilterObject(Object o) {
        this.filterObject = o;
    }

    public Object getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(Object o) {
        this.returnObject = o;
    }

    public Object getThis() {
        return target;
    }

    public void setThis(Object target) {
        this.target = target;
    }

    public Collection<? extends Serializable> getPermissions() {
        return permissions;
    }

    /**
     * Setters let the permissions and user be replaced after construction, overriding what the
     * constructor read from the token.
     */
    public void setPermissions(Collection<? extends Serializable> permissions) {
        this.permissions = permissions;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }
}
