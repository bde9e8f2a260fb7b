/*
 * Method-security expression handler whose evaluation root is the starter's
 * MySecurityExpressionRoot, so expressions in method annotations can call that root's methods as
 * well as the standard ones.
 */
package plus.easydo.starter.oauth.resources.configure;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.core.Authentication;

import plus.easydo.starter.oauth.resources.service.MySecurityExpressionRoot;

/**
 * @ClassName CustomizeDefaultMethodSecurityExpressionHandler
 * @Description 方法注解的表达式处理器，表达式的根对象为 MySecurityExpressionRoot
 */
public class CustomizeDefaultMethodSecurityExpressionHandler extends DefaultMethodSecurityExpressionHandler {

    @Override
    protected MethodSecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication,
            MethodInvocation invocation) {
        // A new root is built for each evaluation around the caller's Authentication; the setters
        // copy the handler's own collaborators so inherited checks such as roles and permission
        // evaluation still work.
        MySecurityExpressionRoot root = new MySecurityExpressionRoot(authentication);
        root.setThis(invocation.getThis());
        root.setPermissionEvaluator(getPermissionEvaluator());
        root.setTrustResolver(getTrustResolver());
        root.setRoleHierarchy(getRoleHierarchy());
        root.setDefaultRolePrefix(getDefaultRolePrefix());
        return root;
    }
}
