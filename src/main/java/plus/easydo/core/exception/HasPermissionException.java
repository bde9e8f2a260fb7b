/*
 * Unchecked exception for a refused permission check; its message is always "Permission denied".
 */
package plus.easydo.core.exception;

/**
 * @ClassName HasPermissionException
 * @Description 没有权限异常，权限检查不通过时抛出
 */
public class HasPermissionException extends RuntimeException {

    public HasPermissionException() {
        super("Permission denied");
    }
}
