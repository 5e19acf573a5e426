/*
 * Wraps each remote service operation in a static method. Each method refills the shared map with
 * request fields and passes it to SubmitWebService, or to SubmitWebServiceHeader, which also sends
 * UserInfo.Uid and UserInfo.OriginalPwd as credentials. The reply string is then either parsed
 * with Gson into a bean or compared against a success token such as "true" or "1". Login, profile
 * update, password change and avatar upload copy server results back into the static UserInfo
 * fields, which later credentialed calls read, so UserInfo must hold the user's id and password
 * before those calls.
 */
package com.ixlenix.catefind.webservice;

import com.google.gson.Gson;
import com.ixlenix.catefind.bean.AreaAndCaiXi;
import com.ixlenix.catefind.bean.CanTingCollect;
import com.ixlenix.catefind.bean.CanTingComment;
import com.ixlenix.catefind.bean.CanTingInfo;
import com.ixlenix.catefind.bean.CanTingList;
import com.ixlenix.catefind.bean.FoodShare;
import com.ixlenix.catefind.bean.HomeInfo;
import com.ixlenix.catefind.bean.LocalityBargain;
import com.ixlenix.catefind.bean.LocalityFeature;
import com.ixlenix.catefind.bean.ScePointInfo;
import com.ixlenix.catefind.bean.SceneInfo;
import com.ixlenix.catefind.bean.SendCanTing;
import com.ixlenix.catefind.bean.ShakeRandom;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.bean.UserModel;

import java.util.HashMap;
import java.util.Map;

public class WebServiceCommon extends WebServiceUtilsBase {
    private static final String TAG = "WebServiceCommon";
    /**
     * Request parameters for the call in progress. Every method assigns a new HashMap before
     * filling it, so the field only ever holds the most recent request.
     */
    private static Map<String, String> map;

    //fhclist生活首页食客分享
    public static HomeInfo GetHomeInfo(int did) {
        map = new HashMap<>();
        map.put("_Cityid", did + "");
        // Line breaks in the reply are turned into the text "<br>" before parsing, so they reach
        // the bean's strings as markup rather than raw newlines.
        String strresult = SubmitWebService(
                "DESERVOO",
                "FHCList",
                "DESERVOO/FHCList",
                "http://soap.example/", map).replaceAll("\n", "<br>");
        HomeInfo model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, HomeInfo.class);
        }
        return model;
    }

    //本地商家特色菜列表Get_SpecialDishList
    public static LocalityFeature GetLocalityFeatureList(int did) {
        map = new HashMap<>();
        map.put("_cityid", did + "");
        String strresult = SubmitWebService(
                "DESERVOO",
                "Get_SpecialDishList",
                "DESERVOO/Get_SpecialDishList",
                "http://soap.example/", map);
        LocalityFeature model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, LocalityFeature.class);
        }
        return model;
    }

    //本地商家优惠信息列表Get_DeailList
    public static LocalityBargain GetLocalityBargainList(int did, String sid) {
        map = new HashMap<>();
        map.put("_cityid", did + "");
        map.put("_sceneid", sid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "Get_DeailList",
                "DESERVOO/Get_DeailList",
                "http://soap.example/", map);
        LocalityBargain model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, LocalityBargain.class);
        }
        return model;
    }

    //区县和菜系AreaDishList
    public static AreaAndCaiXi GetAreaAndCaiXi(int did) {
        map = new HashMap<>();
        map.put("_CityID", did + "");
        String strresult = SubmitWebService(
                "DESERVOO",
                "AreaDishList",
                "DESERVOO/AreaDishList",
                "http://soap.example/", map);
        AreaAndCaiXi model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, AreaAndCaiXi.class);
        }
        return model;
    }

    //餐厅点点访问列表SceneInfo
    public static CanTingInfo GetCanTingInfo(String sceneid, String uid) {
        map = new HashMap<>();
        map.put("_sceneid", sceneid);
        map.put("_uid", uid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "SceneInfo",
                "DESERVOO/SceneInfo",
                "http://soap.example/", map).replaceAll("\n", "<br>");
        CanTingInfo model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, CanTingInfo.class);
        }
        return model;
    }

    //餐厅点点列表Get_SearchMenuList
    public static CanTingList GetCanTingList(SendCanTing info) {
        map = new HashMap<>();
        map.put("_areaid", info.get_areaid());
        map.put("_cityid", info.get_cityid());
        map.put("_searchname", info.get_searchname());
        map.put("_dsid", info.get_dsid());
        map.put("_page", info.get_page());
        // The caller's position comes from the static UserInfo.Longitude and UserInfo.Latitude,
        // not from the SendCanTing argument, so these must be set before searching.
        map.put("_flng", UserInfo.Longitude + "");
        map.put("_flat", UserInfo.Latitude + "");
        map.put("_Range", info.get_Range() + "");
        map.put("_Take", info.get_Take());
        String strresult = SubmitWebService(
                "DESERVOO",
                "Get_SearchMenuList",
                "DESERVOO/Get_SearchMenuList",
                "http://soap.example/", map);
        CanTingList model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, CanTingList.class);
        }
        return model;
    }

    //食客分享UserPhotoList
    public static FoodShare GetFoodShareList(int _cityid, String _areaid, String _albumid, String _page, String _uid) {
        map = new HashMap<>();
        map.put("_cityid", _cityid + "");
        map.put("_areaid", _areaid);
        map.put("_albumid", _albumid);
        map.put("_page", _page);
        map.put("_uid", _uid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "UserPhotoList",
                "DESERVOO/UserPhotoList",
                "http://soap.example/", map);
        FoodShare model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, FoodShare.class);
        }
        return model;
    }

    //用户登陆UserLogin
    public static String UserLogin(String UserName, String PassWord) {
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserLogin",
                "DESERVOO/UserLogin",
                "http://soap.example/", null, UserName, PassWord);
        // A non-empty reply is treated as a UserModel JSON object, and every field is mirrored
        // into the static UserInfo. The raw reply is returned either way, so an empty string tells
        // the caller the login failed.
        if (!strresult.equals("")) {
            Gson gson = new Gson();
            UserModel model = gson.fromJson(strresult, UserModel.class);
            UserInfo.Id = model.Id;
            UserInfo.Uid = model.Uid;
            UserInfo.Pwd = model.Pwd;
            UserInfo.Name = model.Name;
            UserInfo.Sex = model.Sex;
            UserInfo.Birthday = model.Birthday;
            UserInfo.Mobile = model.Mobile;
            UserInfo.Email = model.Email;
            UserInfo.Intro = model.Intro;
            UserInfo.Photo = model.Photo;
            UserInfo.Lasttime = model.Lasttime;
            UserInfo.Updatetime = model.Updatetime;
            UserInfo.Addtime = model.Addtime;
            UserInfo.Score = model.Score;
            UserInfo.Grade = model.Grade;
            UserInfo.Scoretotal = model.Scoretotal;
        }
        return strresult;
    }

    //判断用户是否存在UserFind
    public static boolean Verification(String key) {
        map = new HashMap<>();
        map.put("_key", key);
        String strresult = SubmitWebService(
                "DESERVOO",
                "UserFind",
                "DESERVOO/UserFind",
                "http://soap.example/", map);
        // The result is true only when the server answers exactly "false". A transport failure
        // (empty string) or any other reply yields false.
        return strresult.equals("false");
    }

    //用户信息更新
    public static String UpdateUser(UserModel model) {
        map = new HashMap<>();
        map.put("_name", model.Name);
        map.put("_sex", model.Sex);
        map.put("_birthday", model.Birthday);
        map.put("_mobile", model.Mobile);
        map.put("_email", model.Email);
        // Authenticates with the stored UserInfo.Uid and UserInfo.OriginalPwd, not with values
        // from the model argument.
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserUpdate",
                "DESERVOO/UserUpdate",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        // On a non-empty reply, the server's updated UserModel replaces every mirrored UserInfo
        // field, the same way UserLogin does.
        if (!strresult.equals("")) {
            Gson gson = new Gson();
            UserModel info = gson.fromJson(strresult, UserModel.class);
            UserInfo.Id = info.Id;
            UserInfo.Uid = info.Uid;
            UserInfo.Pwd = info.Pwd;
            UserInfo.Name = info.Name;
            UserInfo.Sex = info.Sex;
            UserInfo.Birthday = info.Birthday;
            UserInfo.Mobile = info.Mobile;
            UserInfo.Email = info.Email;
            UserInfo.Intro = info.Intro;
            UserInfo.Photo = info.Photo;
            UserInfo.Lasttime = info.Lasttime;
            UserInfo.Updatetime = info.Updatetime;
            UserInfo.Addtime = info.Addtime;
            UserInfo.Score = info.Score;
            UserInfo.Grade = info.Grade;
            UserInfo.Scoretotal = info.Scoretotal;
        }
        return strresult;
    }

    //修改密码UserChgPwd
    public static boolean UpdatePaw(String _old, String _new) {
        map = new HashMap<>();
        map.put("_old", _old);
        map.put("_new", _new);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserChgPwd",
                "DESERVOO/UserChgPwd",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        // The new password is saved only after the server confirms with "true". Later header calls
        // then authenticate with it; saving it before confirmation would break them if the change
        // were rejected.
        if (strresult.equals("true")) {
            UserInfo.OriginalPwd = _new;
            return true;
        } else {
            return false;
        }
    }

    //得到分享详细
    public static SceneInfo GetShareInfo(String shareid) {
        map = new HashMap<>();
        // "_type" is sent as "3" for share targets; the restaurant comment and praise methods send
        // "1" instead.
        map.put("_type", "3");
        map.put("_targetid", shareid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "CommentList",
                "DESERVOO/CommentList",
                "http://soap.example/", map).replaceAll("\n", "<br>");
        SceneInfo model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, SceneInfo.class);
        }
        return model;
    }

    //添加分享评论
    public static boolean AddComment(String _targetid, String _content) {
        map = new HashMap<>();
        // The city parameter is a fixed value rather than coming from a caller or UserInfo;
        // several methods below send the same constant.
        map.put("_city", "10003");
        map.put("_type", "3");
        map.put("_targetid", _targetid);
        map.put("_content", _content);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "CommentAdd",
                "DESERVOO/CommentAdd",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        return strresult.equals("true");
    }

    //发布分享
    public static boolean AddShare(String _title, String _photo) {
        map = new HashMap<>();
        map.put("_cityid", "10003");
        // Every other field the operation expects is sent as an empty string rather than omitted.
        map.put("_areaid", "");
        map.put("_albumid", "");
        map.put("_sceneid", "");
        map.put("_pointid", "");
        map.put("_show", "");
        map.put("_title", _title);
        map.put("_lng", "");
        map.put("_lat", "");
        map.put("_address", "");
        map.put("_photo", _photo);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserPhotoAdd",
                "DESERVOO/UserPhotoAdd",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        return strresult.equals("true");

    }

    //用户注册UserRegChk
    public static boolean VerificationPhone(String key) {
        map = new HashMap<>();
        map.put("_mobile", key);
        String strresult = SubmitWebService(
                "DESERVOO",
                "UserRegChk",
                "DESERVOO/UserRegChk",
                "http://soap.example/", map);
        return strresult.equals("true");
    }

    //用户注册UserReg
    public static boolean UserReg() {
        map = new HashMap<>();
        map.put("_mobile", UserInfo.Mobile);
        map.put("_pwd", UserInfo.OriginalPwd);
        String strresult = SubmitWebService(
                "DESERVOO",
                "UserReg",
                "DESERVOO/UserReg",
                "http://soap.example/", map);
        return strresult.equals("true");
    }

    //赞count
    public static boolean Addpraise(String _targetid) {
        map = new HashMap<>();
        map.put("_targetid", _targetid);
        map.put("_userid", UserInfo.Uid);
        map.put("_type", "3");
        map.put("_cityid", "10003");
        String strresult = SubmitWebService(
                "DESERVOO",
                "Add_sLaud",
                "DESERVOO/Add_sLaud",
                "http://soap.example/", map);
        return strresult.equals("true");
    }

    //删除分享DelShare
    public static boolean DelShare(String _id) {
        map = new HashMap<>();
        map.put("_id", _id);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserPhotoDel",
                "DESERVOO/UserPhotoDel",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        return strresult.equals("true");
    }

    //添加餐厅评论
    public static boolean AddCantingComment(String _targetid, String _content) {
        map = new HashMap<>();
        map.put("_city", "10003");
        map.put("_type", "1");
        map.put("_targetid", _targetid);
        map.put("_content", _content);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "CommentAdd",
                "DESERVOO/CommentAdd",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        return strresult.equals("true");
    }

    //赞count餐厅
    public static boolean AddCantingpraise(String _targetid) {
        map = new HashMap<>();
        map.put("_targetid", _targetid);
        map.put("_userid", UserInfo.Uid);
        map.put("_type", "1");
        map.put("_cityid", "10003");
        String strresult = SubmitWebService(
                "DESERVOO",
                "Add_sLaud",
                "DESERVOO/Add_sLaud",
                "http://soap.example/", map);
        return strresult.equals("true");
    }

    //加浏览次数
    public static boolean Add_BrowerNum(String _sceneid) {
        map = new HashMap<>();
        map.put("_sceneid", _sceneid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "Add_BrowerNum",
                "DESERVOO/Add_BrowerNum",
                "http://soap.example/", map);
        return strresult.equals("true");
    }

    //找回密码Update_pwd
    public static boolean Update_pwd(String _mobile, String _newpwd, String _yzm) {
        map = new HashMap<>();
        map.put("_mobile", _mobile);
        map.put("_newpwd", _newpwd);
        map.put("_yzm", _yzm);
        String strresult = SubmitWebService(
                "DESERVOO",
                "Update_pwd",
                "DESERVOO/Update_pwd",
                "http://soap.example/", map);
        // This operation signals success with "1", not "true".
        return strresult.equals("1");
    }

    //点点预订信息ScePointList
    public static ScePointInfo GetScePoint(String sceneid) {
        map = new HashMap<>();
        map.put("_sceneid", sceneid);
        String strresult = SubmitWebService(
                "DESERVOO",
                "ScePointList",
                "DESERVOO/ScePointList",
                "http://soap.example/", map);
        ScePointInfo model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, ScePointInfo.class);
        }
        return model;
    }

    //上传头像UserAvatar
    public static boolean UserAvatar(String _photo) {
        map = new HashMap<>();
        map.put("_photo", _photo);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "UserAvatar",
                "DESERVOO/UserAvatar",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        // 返回新头像的文件名
        if (!strresult.equals("")) {
            UserInfo.Photo = strresult;
        }
        // Success is judged only by a non-empty reply; the same reply was already stored in
        // UserInfo.Photo above.
        return !strresult.equals("");
    }

    //ScenRandomList摇一摇
    public static ShakeRandom GetShakeRandom() {
        map = new HashMap<>();
        map.put("_cityid", "10003");
        // Here newlines are deleted outright instead of being replaced with "<br>".
        String strresult = SubmitWebService(
                "DESERVOO",
                "ScenRandomList",
                "DESERVOO/ScenRandomList",
                "http://soap.example/", map).replaceAll("\n", "");
        ShakeRandom model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, ShakeRandom.class);
        }
        return model;
    }

    //收藏餐厅，返回1、2或3
    public static int UpdateCollect(String _type, String _targetid) {
        map = new HashMap<>();
        map.put("_city", "10003");
        map.put("_type", _type);
        map.put("_targetid", _targetid);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "FavUp",
                "DESERVOO/FavUp",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        // Maps the reply to an int: "1" gives 1 and "2" gives 2. Anything else, including the
        // empty string from a failed call, gives 3, so 3 cannot tell a server answer apart from a
        // transport failure.
        if (strresult.equals("1")) {
            return 1;
        } else {
            if (strresult.equals("2")) {
                return 2;
            } else {
                return 3;
            }

        }
    }

    //FavList收藏列表
    public static CanTingCollect GetCanTingCollect(String _type) {
        map = new HashMap<>();
        map.put("_type", _type);
        String strresult = SubmitWebServiceHeader(
                "DESERVOO",
                "FavList",
                "DESERVOO/FavList",
                "http://soap.example/", map, UserInfo.Uid, UserInfo.OriginalPwd);
        CanTingCollect model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, CanTingCollect.class);
        }
        return model;
    }

    //UserCommList 食客点点点评
    public static CanTingComment GetCanTingComment(String _type) {
        map = new HashMap<>();
        map.put("_uid", UserInfo.Uid);
        map.put("_cityid", "10003");
        map.put("_type", _type);
        String strresult = SubmitWebService(
                "DESERVOO",
                "UserCommList",
                "DESERVOO/UserCommList",
                "http://soap.example/", map);
        CanTingComment model = null;
        if (strresult != "") {
            Gson gson = new Gson();
            model = gson.fromJson(strresult, CanTingComment.class);
        }
        return model;
    }
}
