/*
 * Drives CustomizePreAuthorizeAspect through a proxy over a small annotated class, using tokens
 * built by ExampleApplication.authenticate, and checks how the annotation's conditions are
 * decided. Each test first replaces the token in the security context, because that context stays
 * on the thread between calls. The cases are a method with both a permission and write set, which
 * is judged on the permission alone, a wildcard permission code, and a token with no client id.
 */
package plus.easydo.starter.oauth.resources.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

import plus.easydo.core.exception.HasPermissionException;
import plus.easydo.starter.oauth.core.utils.Oauth2Utils;
import plus.easydo.starter.oauth.resources.anotation.CustomizePreAuthorize;
import plus.easydo.starter.oauth.resources.example.ExampleApplication;
import plus.easydo.starter.oauth.resources.service.MySecurityExpressionRoot;

/**
 * The rules that the aspect's checks rest on.
 */
class CustomizePreAuthorizeAspectTest {

    /**
     * Static so it can be created on its own, and non-final so the class-based proxy can subclass
     * it; each method carries one annotation case.
     */
    public static class Guarded {

        @CustomizePreAuthorize(hasPermission = "doc:view", write = true)
        public void viewBeforeWrite() {
        }

        @CustomizePreAuthorize(notHasPermission = "doc:view")
        public void notView() {
        }

        @CustomizePreAuthorize(hasClient = "web")
        public void web() {
        }

        @CustomizePreAuthorize(notHasClient = "web")
        public void notWeb() {
        }

        /**
         * The test expects an empty client to act as no condition, so the call goes through.
         */
        @CustomizePreAuthorize(hasClient = "")
        public void unset() {
        }
    }

    private final Guarded guarded = guard();

    private static Guarded guard() {
        AspectJProxyFactory factory = new AspectJProxyFactory(new Guarded());
        // Forces a class-based proxy so getProxy returns a subclass of Guarded, which implements
        // no interface to proxy by.
        factory.setProxyTargetClass(true);
        factory.addAspect(CustomizePreAuthorizeAspect.class);
        return factory.getProxy();
    }

    @Test
    void onlyTheFirstSetConditionIsChecked() {
        ExampleApplication.authenticate("--permissions=doc:view");
        guarded.viewBeforeWrite();
        // Each call replaces the whole token, so this one has the write scope but no permission
        // codes and must be refused.
        ExampleApplication.authenticate("--scopes=write");
        assertThatThrownBy(guarded::viewBeforeWrite).isInstanceOf(HasPermissionException.class);
    }

    @Test
    void wildcardPassesEveryPermissionCheckAndFailsNotHasPermission() {
        ExampleApplication.authenticate("--permissions=*:*:*");
        guarded.viewBeforeWrite();
        // The root is checked directly because no method of Guarded is guarded by doc:edit.
        assertThat(new MySecurityExpressionRoot(Oauth2Utils.getOauth2Authentication()).hasPermission("doc:edit"))
                .isTrue();
        assertThatThrownBy(guarded::notView).isInstanceOf(HasPermissionException.class);
    }

    @Test
    void requestWithoutClientIdFailsHasClientAndPassesNotHasClient() {
        // No arguments give a null client id and empty scope, resource and permission sets.
        ExampleApplication.authenticate();
        assertThatThrownBy(guarded::web).isInstanceOf(HasPermissionException.class);
        guarded.notWeb();
        guarded.unset();
    }
}
