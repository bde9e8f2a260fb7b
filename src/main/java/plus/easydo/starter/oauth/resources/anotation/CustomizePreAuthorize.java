package plus.easydo.starter.oauth.resources.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName CustomizePreAuthorize
 * @Description 自定义权限注解
 * 由 CustomizePreAuthorizeAspect 解析，只检查第一个设置了的条件
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface CustomizePreAuthorize {

    /**
     * 有这些权限码中的任意一个
     */
    String[] hasPermission() default {};

    /**
     * 没有这些权限码中的任意一个
     */
    String[] notHasPermission() default {};

    /**
     * 有这些作用域中的任意一个
     * 和 read write ...等同效果
     */
    String[] hasScope() default {};

    /**
     * 没有这些作用域中的任意一个
     */
    String[] notHasScope() default {};

    /**
     * 是否为对应ClientId注册的客户端
     */
    String hasClient() default "";

    /**
     * 是否不为对应ClientId注册的客户端
     */
    String notHasClient() default "";

    /**
     * 有这些资源中的任意一个
     */
    String[] hasResource() default {};

    /**
     * 没有这些资源中的任意一个
     */
    String[] notHasResource() default {};

    /**
     * 读权限 其实就是 hasScope("read")
     */
    boolean read() default false;

    /**
     * 写权限 其实就是 hasScope("write")
     */
    boolean write() default false;

    /**
     * 创建权限 其实就是 hasScope("create")
     */
    boolean create() default false;

    /**
     * 删除权限 其实就是 hasScope("delete")
     */
    boolean delete() default false;

    /**
     * 所有权限 其实就是 hasScope("ALL")
     */
    boolean all() default false;
}
