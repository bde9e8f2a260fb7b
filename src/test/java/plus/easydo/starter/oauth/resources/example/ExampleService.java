/*
 * Bean of empty methods that exist only to be guarded: four by a single @CustomizePreAuthorize
 * condition and two by @PreAuthorize expressions that use the starter's expression root.
 */
package plus.easydo.starter.oauth.resources.example;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import plus.easydo.starter.oauth.resources.anotation.CustomizePreAuthorize;

/**
 * @ClassName ExampleService
 * @Description 示例服务，每个方法由一个权限条件保护
 */
@Service
public class ExampleService {

    @CustomizePreAuthorize(hasPermission = "doc:view")
    public void view() {
    }

    @CustomizePreAuthorize(write = true)
    public void write() {
    }

    @CustomizePreAuthorize(hasClient = "web")
    public void webOnly() {
    }

    @CustomizePreAuthorize(hasResource = "docs")
    public void docs() {
    }

    @PreAuthorize("hasPermission('doc:edit')")
    public void edit() {
    }

    /**
     * Both parts must hold, so a token with scope read but no client id is refused.
     */
    @PreAuthorize("hasScope('read') and hasClient('web')")
    public void readWeb() {
    }
}
