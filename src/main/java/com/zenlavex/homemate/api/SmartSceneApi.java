/*
 * Sends scene, scene-bind and linkage create, modify and delete requests, and subscribes to
 * scene-bind reports. Each request method subclasses a request model with an empty result
 * callback, attaches a listener and then starts the request, so results arrive only through that
 * listener. Methods that take a plain BaseResultListener hand it straight to setEventDataListener,
 * so it receives the raw event. createScene, addLinkageTask and setLinkageTask wrap the caller in
 * an EventDataListener that casts the event and unpacks its payload first. Each of the three
 * report methods creates its own SceneBindReport and forwards one kind of result: adds, modifies
 * or deletes.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.AddLinkageListener;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.ActivateLinkage;
import com.zenlavex.homemate.model.AddLinkage;
import com.zenlavex.homemate.model.AddScene;
import com.zenlavex.homemate.model.DeleteLinkage;
import com.zenlavex.homemate.model.DeleteScene;
import com.zenlavex.homemate.model.ModifyScene;
import com.zenlavex.homemate.model.SetLinkage;
import com.zenlavex.homemate.model.bind.scene.AddSceneBind;
import com.zenlavex.homemate.model.bind.scene.DeleteSceneBind;
import com.zenlavex.homemate.model.bind.scene.ModifySceneBind;
import com.zenlavex.homemate.model.bind.scene.SceneBindReport;

import java.util.List;

/**
 * 情景、情景绑定、联动操作
 */
public class SmartSceneApi extends ZenlavexApi {
    /**
     * Private, so the class is used only through its static methods.
     */
    private SmartSceneApi() {
    }

    /**
     * Declared here with the same initializer as in ZenlavexApi, hiding the inherited field; every
     * request model below is built from it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    //=========================================情景相关 start===========================================================

    /**
     * 创建情景模式
     *
     * @param userName
     * @param uid
     * @param sceneName
     * @param pic
     * @param baseResultListener
     */
    public static void createScene(String userName, String uid, String sceneName, int pic, final BaseResultListener.DataListener baseResultListener) {
        // onAddSceneResult is left empty; the outcome goes through the event listener attached
        // next.
        AddScene addScene = new AddScene(context) {
            @Override
            public void onAddSceneResult(String uid, Scene scene, int result) {
            }
        };
        addScene.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // With a null listener the result is ignored instead of throwing.
                if (baseResultListener != null) {
                    // The event is cast to AddSceneEvent, and the caller gets the event plus the
                    // Scene it carries.
                    AddSceneEvent addSceneEvent = (AddSceneEvent) event;
                    baseResultListener.onResultReturn(event, addSceneEvent.getScene());
                }
            }
        });
        // addScene takes uid before userName, the opposite of this method's own parameter order.
        addScene.addScene(uid, userName, sceneName, pic);
    }

    /**
     * 修改情景模式
     *
     * @param userName
     * @param uid
     * @param sceneNo
     * @param sceneName
     * @param pic
     * @param baseResultListener
     */
    public static void modifyScene(String userName, String uid, String sceneNo, String sceneName, int pic, final BaseResultListener baseResultListener) {
        // The result callback is empty, so the outcome reaches baseResultListener only.
        ModifyScene modifyScene = new ModifyScene(context) {
            @Override
            public void onModifySceneResult(String uid, int result) {
            }
        };
        // The caller's listener is used directly, so it sees the raw event with no unpacking.
        modifyScene.setEventDataListener(baseResultListener);
        modifyScene.modifyScene(uid, userName, sceneNo, sceneName, pic);
    }

    /**
     * 删除情景模式
     *
     * @param userName
     * @param uid
     * @param sceneNo
     * @param baseResultListener
     */
    public static void deleteScene(String userName, String uid, String sceneNo, final BaseResultListener baseResultListener) {
        // Same direct-listener steps as modifyScene; sceneNo picks the scene to remove.
        DeleteScene deleteScene = new DeleteScene(context) {
            @Override
            public void onDeleteSceneResult(String uid, String sceneNo, int result) {
            }
        };
        deleteScene.setEventDataListener(baseResultListener);
        deleteScene.delete(uid, userName, sceneNo);
    }

    //=========================================情景绑定相关 start===========================================================


    /**
     * 增加情景绑定
     */
    public static void addSceneBind(String userName, String uid, List<SceneBind> sceneBindList, final BaseResultListener baseResultListener) {
        // This onAddSceneResult belongs to AddSceneBind, not AddScene, and is left empty like the
        // other callbacks.
        AddSceneBind addSceneBind = new AddSceneBind(context) {
            @Override
            public void onAddSceneResult(String uid, int result) {
            }
        };
        addSceneBind.setEventDataListener(baseResultListener);
        // The bind list is handed to addSceneBind as given, with no checks here.
        addSceneBind.addSceneBind(uid, userName, sceneBindList);
    }

    /**
     * 修改情景绑定
     */
    public static void modifySceneBind(String userName, String uid, List<SceneBind> sceneBindList, final BaseResultListener baseResultListener) {
        ModifySceneBind addSceneBind = new ModifySceneBind(context) {
            @Override
            public void onModifySceneBindResult(String uid, int result) {
            }
        };
        addSceneBind.setEventDataListener(baseResultListener);
        // The changed binds are sent as full SceneBind objects.
        addSceneBind.modify(uid, userName, sceneBindList);
    }


    /**
     * 删除情景绑定
     */
    public static void deleteSceneBind(String userName, String uid, List<String> sceneBindIdList, final BaseResultListener baseResultListener) {
        DeleteSceneBind addSceneBind = new DeleteSceneBind(context) {
            @Override
            public void onDeleteResult(String uid, int result) {
            }
        };
        addSceneBind.setEventDataListener(baseResultListener);
        // Deletion takes bind ids as strings, not SceneBind objects.
        addSceneBind.delete(userName, uid, sceneBindIdList);
    }


    //=========================================情景相关 end===========================================================

    //=========================================联动操作相关 start===========================================================

    /**
     * 添加联动任务
     *
     * @param userName
     * @param uid
     * @param linkageName
     * @param conditionList
     * @param outputList
     * @param baseResultListener
     */
    public static void addLinkageTask(String userName, String uid, String linkageName, List<LinkageCondition> conditionList, List<LinkageOutput> outputList, final BaseResultListener.DataListListener baseResultListener) {
        // Empty result callback; the listener set below carries the outcome.
        AddLinkage addLinkage = new AddLinkage(context) {
            @Override
            public void onAddLinkageResult(String uid, int result) {

            }
        };
        addLinkage.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null listener means the result is ignored.
                if (baseResultListener != null) {
                    AddLinkageEvent addSceneEvent = (AddLinkageEvent) event;
                    // A three-slot array: [0] the Linkage, [1] its conditions, [2] its outputs,
                    // all taken from the AddLinkageEvent.
                    Object[] objects = new Object[3];
                    objects[0] = addSceneEvent.getLinkage();
                    objects[1] = addSceneEvent.getLinkageConditions();
                    objects[2] = addSceneEvent.getLinkageOutputs();
                    baseResultListener.onResultReturn(event, objects);
                }
            }
        });
        // The condition and output lists are sent in the same call as linkageName.
        addLinkage.addLinkage(uid, userName, linkageName, conditionList, outputList);
    }

    /**
     * 修改联动
     *
     * @param userName
     * @param uid
     * @param linkageId                     联动ID 添加联动时生成
     * @param linkageName                   联动名称
     * @param linkageConditionAddList       要添加的联动条件
     * @param linkageOutputAddList          要添加的联动输出
     * @param linkageConditionModifyList    要修改的联动条件
     * @param linkageOutputModifyList       要修改的联动输出
     * @param linkageConditionDeleteList    要删除的联动条件
     * @param linkageOutputDeleteList       要删除的联动输出
     * @param baseResultListener
     */
    public static void setLinkageTask(String userName, String uid, String linkageId, String linkageName, List<LinkageCondition> linkageConditionAddList,
                                      List<LinkageOutput> linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList,
                                      List<LinkageOutput> linkageOutputModifyList, List<LinkageCondition> linkageConditionDeleteList,
                                      List<LinkageOutput> linkageOutputDeleteList, final AddLinkageListener baseResultListener) {
        // Empty result callback, as in the other request wrappers.
        SetLinkage setLinkage = new SetLinkage(context) {
            @Override
            public void onSetLinkageResult(String uid, int result) {
            }
        };
        setLinkage.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // With a null listener nothing is forwarded.
                if (baseResultListener != null) {
                    SetLinkageEvent setLinkageEvent = (SetLinkageEvent) event;
                    // All six lists are read from the SetLinkageEvent and passed to
                    // AddLinkageListener in the same add, modify, delete order as the request.
                    List<LinkageCondition> linkageConditionAddList = setLinkageEvent.getLinkageConditionAddList();
                    List<LinkageOutput> linkageOutputAddList = setLinkageEvent.getLinkageOutputAddList();
                    List<LinkageCondition> linkageConditionModifyList = setLinkageEvent.getLinkageConditionModifyList();
                    List<LinkageOutput> linkageOutputModifyList = setLinkageEvent.getLinkageOutputModifyList();
                    // The delete lists come back as List<String>, while the request sent
                    // LinkageCondition and LinkageOutput objects, so callers must handle both
                    // shapes.
                    List<String> linkageConditionDeleteList = setLinkageEvent.getLinkageConditionDeleteList();
                    List<String> linkageOutputDeleteList = setLinkageEvent.getLinkageOutputDeleteList();
                    baseResultListener.onResultReturn(event, linkageConditionAddList, linkageOutputAddList,
                            linkageConditionModifyList, linkageOutputModifyList,
                            linkageConditionDeleteList, linkageOutputDeleteList);
                }
            }
        });
        // Each of the six lists is passed through as given; what an empty or null list means is
        // left to SetLinkage.
        setLinkage.setLinkage(uid, userName, linkageId, linkageName, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList,
                linkageOutputDeleteList);
    }


    /**
     * 删除联动
     *
     * @param userName
     * @param uid
     * @param linkageId
     * @param baseResultListener
     */
    public static void deleteLinkageTask(String userName, String uid, String linkageId, final BaseResultListener baseResultListener) {
        DeleteLinkage deleteLinkage = new DeleteLinkage(context) {
            @Override
            public void onDeleteLinkageResult(String uid, String linkageId, int result) {
            }
        };
        // The listener is used directly; linkageId is the id created when the linkage was added.
        deleteLinkage.setEventDataListener(baseResultListener);
        deleteLinkage.deleteLinkage(uid, userName, linkageId);
    }


    /**
     * 暂停/启动联动
     *
     * @param userName
     * @param uid
     * @param linkageId
     * @param isPause
     * @param baseResultListener
     */
    public static void activateLinkageTask(String userName, String uid, String linkageId, int isPause, final BaseResultListener baseResultListener) {
        ActivateLinkage linkage = new ActivateLinkage(context) {
            @Override
            public void onActivateLinkageResult(String uid, int serial, int result) {
            }
        };
        linkage.setEventDataListener(baseResultListener);
        // isPause is passed as an int flag whose values are defined by ActivateLinkage.
        linkage.startActivateLinkage(uid, userName, linkageId, isPause);
    }

    //=========================================联动操作相关 end===========================================================

    //=========================================点燃相关返回 start===========================================================

    /**
     * 添加场景的上报
     *
     * @param baseResultListener
     */
    public static void addSceneBindReport(final BaseResultListener.DataListListener baseResultListener) {
        // Each call builds its own SceneBindReport and listener.
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String uid, boolean isAdd, int result, List<SceneBind> successSceneBindList,
                                          List<BindFail> failSceneList) {
                // Only add reports (isAdd true) are forwarded; modify reports are left to
                // modifySceneBindReport.
                if (isAdd) {
                    // The report callback supplies no event, so one is built here from uid and
                    // result.
                    BaseEvent baseEvent = new BaseEvent(uid, 0, result);
                    // [0] holds the binds that succeeded and [1] the BindFail entries.
                    Object[] objects = new Object[2];
                    objects[0] = successSceneBindList;
                    objects[1] = failSceneList;
                    if (baseResultListener != null) {
                        baseResultListener.onResultReturn(baseEvent, objects);
                    }
                }
            }

            // Delete reports are not handled here; deleteSceneBindReport covers them.
            @Override
            public void onDeleteSceneBindFinish(String uid, int result, List<String> deleteResultList,
                                                List<BindFail> failResultList) {

            }
        });
    }

    /**
     * 修改情景上报
     *
     * @param baseResultListener
     */
    public static void modifySceneBindReport(final BaseResultListener.DataListListener baseResultListener) {
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String uid, boolean isAdd, int result, List<SceneBind> successSceneBindList,
                                          List<BindFail> failSceneList) {
                // Forwards only when isAdd is false, which is the modify case.
                if (!isAdd) {
                    BaseEvent baseEvent = new BaseEvent(uid, 0, result);
                    Object[] objects = new Object[2];
                    objects[0] = successSceneBindList;
                    objects[1] = failSceneList;
                    if (baseResultListener != null) {
                        baseResultListener.onResultReturn(baseEvent, objects);
                    }
                }
            }

            @Override
            public void onDeleteSceneBindFinish(String uid, int result, List<String> deleteResultList,
                                                List<BindFail> failResultList) {

            }
        });
    }

    /**
     * 删除情景上报
     *
     * @param baseResultListener
     */
    public static void deleteSceneBindReport(final BaseResultListener.DataListListener baseResultListener) {
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            // Add and modify reports are ignored by this receiver.
            @Override
            public void onSceneBindFinish(String uid, boolean isAdd, int result,
                                          List<SceneBind> successSceneBindList,
                                          List<BindFail> failSceneList) {
            }

            @Override
            public void onDeleteSceneBindFinish(String uid, int result, List<String> deleteResultList,
                                                List<BindFail> failResultList) {
                // The event is built the same way as above; here [0] holds the deleted ids and [1]
                // the failures.
                BaseEvent baseEvent = new BaseEvent(uid, 0, result);
                Object[] objects = new Object[2];
                objects[0] = deleteResultList;
                objects[1] = failResultList;
                if (baseResultListener != null) {
                    baseResultListener.onResultReturn(baseEvent, objects);
                }
            }
        });
    }

    //=========================================点燃相关返回 end===========================================================
}
