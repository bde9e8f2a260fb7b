/*
 * Around advice that enforces CustomizePreAuthorize on each matched method call before the method
 * runs. It reads the annotation from the reflected method and builds a MySecurityExpressionRoot
 * from the current authentication. It then runs only the check for the first attribute that is
 * set, in a fixed order. A failed check throws HasPermissionException, so the target never runs. A
 * passed check, or an annotation with nothing set, proceeds and returns the method's own result.
 */
package plus.easydo.starter.oauth.resources.aspect;

import cn.hutool.core.lang.Validator;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

import plus.easydo.core.exception.HasPermissionException;
import plus.easydo.starter.oauth.core.utils.Oauth2Utils;
import plus.easydo.starter.oauth.resources.anotation.CustomizePreAuthorize;
import plus.easydo.starter.oauth.resources.service.MySecurityExpressionRoot;

/**
 * @ClassName CustomizePreAuthorizeAspect
 * @Description 自定义权限注解解析切面
 */
@Aspect
@Component
public class CustomizePreAuthorizeAspect {

    /**
     * Compared with array lengths, so an array condition counts as set only when it has at least
     * one entry.
     */
    private static final Integer ARRAY_EMPTY = 0;

    /**
     * Matches only methods that carry the annotation themselves; an annotation placed on the class
     * alone does not trigger this advice.
     */
    @Around("@annotation(plus.easydo.starter.oauth.resources.anotation.CustomizePreAuthorize)")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        Signature signature = point.getSignature();
        // 强转
        MethodSignature methodSignature = (MethodSignature)signature;
        // 获取方法
        Method method = methodSignature.getMethod();
        // 获取方法上的注解
        CustomizePreAuthorize annotation = method.getAnnotation(CustomizePreAuthorize.class);
        // If the reflected method does not carry the annotation, the call goes ahead unchecked
        // rather than failing.
        if (annotation == null) {
            return point.proceed();
        }
        // Built per call from the current authentication. Permission checks find no code unless the
        // user is a CustomizeUsernamePasswordAuthenticationToken.
        Authentication authentication = Oauth2Utils.getOauth2Authentication();
        MySecurityExpressionRoot expressionRoot = new MySecurityExpressionRoot(authentication);
        // 只检查按此顺序第一个设置了的条件，不满足则抛出异常
        if (ARRAY_EMPTY < annotation.hasPermission().length) {
            // Example: with hasPermission = {"sys:user:list"} and notHasScope = {"x"}, only this
            // branch runs, and a user holding either that code or "*:*:*" passes.
            if (!expressionRoot.hasAnyPermission(annotation.hasPermission())) {
                throw new HasPermissionException();
            }
        } else if (ARRAY_EMPTY < annotation.notHasPermission().length) {
            // Uses the same any-match, so a user holding "*:*:*" is always rejected here, whatever
            // codes are listed.
            if (expressionRoot.hasAnyPermission(annotation.notHasPermission())) {
                throw new HasPermissionException();
            }
        } else if (ARRAY_EMPTY < annotation.hasScope().length) {
            if (!expressionRoot.hasAnyScope(annotation.hasScope())) {
                throw new HasPermissionException();
            }
        } else if (ARRAY_EMPTY < annotation.notHasScope().length) {
            if (expressionRoot.hasAnyScope(annotation.notHasScope())) {
                throw new HasPermissionException();
            }
        } else if (Validator.isNotEmpty(annotation.hasClient())) {
            // Client conditions are Strings defaulting to empty, so they count as set only when
            // non-empty; the check is an exact match on the request's client id.
            if (!expressionRoot.hasClient(annotation.hasClient())) {
                throw new HasPermissionException();
            }
        } else if (Validator.isNotEmpty(annotation.notHasClient())) {
            if (expressionRoot.hasClient(annotation.notHasClient())) {
                throw new HasPermissionException();
            }
        } else if (ARRAY_EMPTY < annotation.hasResource().length) {
            if (!expressionRoot.hasAnyResource(annotation.hasResource())) {
                throw new HasPermissionException();
            }
        } else if (ARRAY_EMPTY < annotation.notHasResource().length) {
            if (expressionRoot.hasAnyResource(annotation.notHasResource())) {
                throw new HasPermissionException();
            }
        } else if (annotation.read()) {
            // The boolean flags are reached only when every array and client condition is empty;
            // read=true together with hasScope={"write"} tests write alone.
            if (!expressionRoot.read()) {
                throw new HasPermissionException();
            }
        } else if (annotation.write()) {
            if (!expressionRoot.write()) {
                throw new HasPermissionException();
            }
        } else if (annotation.create()) {
            if (!expressionRoot.create()) {
                throw new HasPermissionException();
            }
        } else if (annotation.delete()) {
            if (!expressionRoot.delete()) {
                throw new HasPermissionException();
            }
        } else if (annotation.all()) {
            if (expressionRoot.all()) {
                return point.proceed();
            } else {
                throw new HasPermissionException();
            }
        }
        // Reached when the chosen check passed, or when no attribute was set at all, in which case
        // the method runs with no check.
        return point.proceed();
    }
}
