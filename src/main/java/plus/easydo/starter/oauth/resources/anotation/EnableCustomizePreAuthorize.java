package plus.easydo.starter.oauth.resources.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

import plus.easydo.starter.oauth.resources.aspect.CustomizePreAuthorizeAspect;

/**
 * @ClassName EnableCustomizePreAuthorize
 * @Description 启用自定义权限注解，导入解析 CustomizePreAuthorize 的切面
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Import(CustomizePreAuthorizeAspect.class)
public @interface EnableCustomizePreAuthorize {

}
