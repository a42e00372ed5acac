/*
 * Reports game role events to the SDK server without blocking the caller. Each method packs its
 * arguments into a request object and hands an HttpPostService call to TaskExecutor. The task only
 * logs the server's message, so the game gets no result back.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.CreateRoleData;
import cn.zenvefen.sdk.entity.requestdata.RoleLevelChangeData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.task.TaskExecutor;

public class GameEventCtrl {
    public static final String CLASS_NAME = "GameEventCtrl";

    public static void notifyRoleCreate(String roleId, String roleName, String serverId, String serverName) {
        // The request object is built on the calling thread and captured as final, so the task
        // sends the values given at call time.
        final CreateRoleData data = new CreateRoleData(roleId, roleName, serverId, serverName);
        final HttpPostService service = new HttpPostService();
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                SdkResponse r = service.createRole(data);
                Logger.info(CLASS_NAME, "notifyRoleCreate", r.getMsg());
            }
        });
    }

    public static void notifyRoleLevelChange(String userId, String role, String level) {
        final RoleLevelChangeData data = new RoleLevelChangeData(userId, role, level);
        final HttpPostService service = new HttpPostService();
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // Same pattern as role creation: the result's message is logged and nothing is
                // reported back to the game.
                SdkResponse r = service.roleLevelChange(data);
                Logger.info(CLASS_NAME, "notifyRoleLevelChange", r.getMsg());
            }
        });

    }
}
