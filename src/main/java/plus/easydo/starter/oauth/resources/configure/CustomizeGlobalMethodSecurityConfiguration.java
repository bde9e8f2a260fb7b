/*
 * Turns on Spring Security's pre and post method annotations and swaps in
 * CustomizeDefaultMethodSecurityExpressionHandler as the handler that evaluates their expressions.
 */
package plus.easydo.starter.oauth.resources.configure;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;

/**
 * @ClassName CustomizeGlobalMethodSecurityConfiguration
 */
@Configuration
// 启用方法注解
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class CustomizeGlobalMethodSecurityConfiguration
        extends GlobalMethodSecurityConfiguration {

    /**
     * Spring's method security setup calls this hook to obtain the handler, so overriding it
     * replaces the default one.
     */
    @Override
    protected MethodSecurityExpressionHandler createExpressionHandler() {
        return new CustomizeDefaultMethodSecurityExpressionHandler();
    }

}
