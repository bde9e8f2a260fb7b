/*
 * Example Spring Boot application and a helper that turns command-line style options into an
 * OAuth2 token in the security context. main starts the context with the arguments, installs the
 * token built from the same arguments, then calls each ExampleService method in turn and prints
 * whether it was allowed or refused. The tests reuse authenticate to set up tokens without an
 * authorization server.
 */
package plus.easydo.starter.oauth.resources.example;

import org.springframework.boot.Banner;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.core.env.SimpleCommandLinePropertySource;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.util.StringUtils;

import plus.easydo.core.exception.HasPermissionException;
import plus.easydo.starter.oauth.core.model.CustomizeUsernamePasswordAuthenticationToken;
import plus.easydo.starter.oauth.resources.anotation.EnableCustomizePreAuthorize;

/**
 * @ClassName ExampleApplication
 * @Description 示例应用：用参数 --permissions= --scopes= --client= --resources= 给出的令牌调用 ExampleService 的每个方法
 */
@SpringBootApplication
@EnableCustomizePreAuthorize
public class ExampleApplication {

    public static void main(String[] args) {
        // The banner is off and logging is cut to errors, so the output holds only the allowed and
        // refused lines.
        ExampleService service = new SpringApplicationBuilder(ExampleApplication.class).bannerMode(Banner.Mode.OFF)
                .properties("logging.level.root=error").run(args).getBean(ExampleService.class);
        // Set before the calls, since the guarded methods are checked against the token in the
        // context.
        authenticate(args);
        call("view", service::view);
        call("write", service::write);
        call("webOnly", service::webOnly);
        call("docs", service::docs);
        call("edit", service::edit);
        call("readWeb", service::readWeb);
    }

    /**
     * 像资源服务器处理请求的令牌一样，把参数给出的令牌放入 SecurityContextHolder
     */
    public static void authenticate(String... args) {
        // Only --name=value options are read; getProperty gives null for a missing option.
        SimpleCommandLinePropertySource options = new SimpleCommandLinePropertySource(args);
        // The client id may stay null; commaDelimitedListToSet turns a missing list into an empty
        // set, so --scopes=read,write gives {read, write} and no --scopes gives {}. The request is
        // marked approved.
        OAuth2Request request = new OAuth2Request(null, options.getProperty("client"), null, true,
                StringUtils.commaDelimitedListToSet(options.getProperty("scopes")),
                StringUtils.commaDelimitedListToSet(options.getProperty("resources")), null, null, null);
        CustomizeUsernamePasswordAuthenticationToken user = new CustomizeUsernamePasswordAuthenticationToken(
                "example", null, AuthorityUtils.NO_AUTHORITIES,
                StringUtils.commaDelimitedListToSet(options.getProperty("permissions")));
        // Replaces any earlier authentication on the current thread, which is how one run or test
        // switches tokens.
        SecurityContextHolder.getContext().setAuthentication(new OAuth2Authentication(request, user));
    }

    private static void call(String name, Runnable method) {
        try {
            method.run();
            System.out.println(name + ": allowed");
        } catch (HasPermissionException | AccessDeniedException e) {
            System.out.println(name + ": refused");
        }
    }
}
