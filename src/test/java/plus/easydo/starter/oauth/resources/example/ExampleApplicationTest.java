/*
 * Runs the example service inside the full Spring context to check both kinds of guard:
 * @CustomizePreAuthorize, which refuses with HasPermissionException, and @PreAuthorize, whose
 * expressions resolve against the starter's root and refuse with AccessDeniedException.
 */
package plus.easydo.starter.oauth.resources.example;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;

import plus.easydo.core.exception.HasPermissionException;

/**
 * The two jobs through the example application's Spring context.
 */
@SpringBootTest(classes = ExampleApplication.class)
class ExampleApplicationTest {

    @Autowired
    private ExampleService service;

    @Test
    void customizePreAuthorizeChecksTheCallersToken() {
        ExampleApplication.authenticate("--permissions=doc:view");
        service.view();
        // doc:view alone gives no write scope, so write is refused.
        assertThatThrownBy(service::write).isInstanceOf(HasPermissionException.class);
        // A client token without a user part holds no permission codes.
        SecurityContextHolder.getContext().setAuthentication(new OAuth2Authentication(
                new OAuth2Request(null, "web", null, true, null, null, null, null, null), null));
        assertThatThrownBy(service::view).isInstanceOf(HasPermissionException.class);
    }

    @Test
    void preAuthorizeUsesTheStarterExpressionRoot() {
        ExampleApplication.authenticate("--permissions=doc:edit", "--scopes=read");
        // The one-argument hasPermission is not on Spring's default root, so this passing shows
        // the starter root is used; readWeb fails because the token has no client id.
        service.edit();
        assertThatThrownBy(service::readWeb).isInstanceOf(AccessDeniedException.class);
    }
}
