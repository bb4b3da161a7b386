/*
 * Groups the app's constants into nested interfaces by use: key strings, third-party platform ids,
 * async result codes, broadcast action names, JSON field names, push keys and types, a config URL,
 * sex labels, and activity request and result codes. Interface fields are implicitly public static
 * final, and these are compile-time constants, so callers get the values copied in when they are
 * compiled. A changed value takes effect only after the code that uses it is rebuilt.
 */
package com.allenex.videodownloader;

/**
 * 常量
 */

public class AppConstant {
    /**
     * Prefixes the three download broadcast actions, so changing it changes those action strings
     * as well. It is a different string from the Java package this class is in.
     */
    public static final String PACKAGE_NAME = "com.funny.tools.video";
    //KEY定义
    public interface KEY {
        /**
         * Most KEY values are spelled the same as their field names, so a key is easy to find in
         * stored data or logs.
         */
        String COMMENT_INDEX = "COMMENT_INDEX";
        String MESSAGE ="MESSAGE";
        String CANDELETE = "CANDELETE";
        String COMMENT_SHOWN = "COMMENT_SHOWN";
        String FOLDER_NAME = "FOLDER_NAME";
        String SELECTED_FOLDER = "SELECTED_FOLDER";
        String PASS_SWICH="PASS_SWICH";
        String PASS_WORD="PASS_WORD";
        String NEW_PASSWORD="NEW_PASSWORD";
        String SET_PASSWORD="SET_PASSWORD";
        String IS_SET_PASS="IS_SET_PASS";
        String ISCOMMITER="ISCOMMITER";
        String NICKNAME="NICKNAME";
        String PHONE="PHONE";
        String EMAIL="EMAIL";
        String LIKECOUNT="LIKECOUNT";
        String SIGNATURE = "SIGNATURE";
        String SENDCODETIME="SENDCODETIME";
        String VERIFYCODE="VERIFYCODE";
        String KNOW_YOUTUBE = "KNOW_YOUTUBE";
        String CLASS_NAME = "CLASS_NAME";
        String OPENORCLOSED="OPENORCLOSED";
        String CALLBACK="CALLBACK";
        String RATING_UNLOCK="RATING_UNLOCK";
        String PATH="PATH";
        String TITLE_TEXT="TITLE_TEXT";
        String URL = "URL";
        String UID = "UID";
        String IS_COMMENT="IS_COMMENT";
        String TOKEN = "TOKEN";
        String ISLOGIN="ISLOGIN";
        String SEX = "SEX";
        String ISBINGDING="ISBINGDING";
        String VIMEO_TIPS="VIMEO_TIPS";
        String XVIDEOS_TIPS="XVIDEOS_TIPS";
        String FACEBOOK_TIPS="FACEBOOK_TIPS";
        String XNXX_TIPS="XNXX_TIPS";
        String WIDTH="WIDTH";
        String HEIGHT="HEIGHT";
        String FACEBOOK_OR_INSTAGRAM_TIPS="FACEBOOK_OR_INSTAGRAM_TIPS";
        String INSTAGRAM_TIPS="INSTAGRAM_TIPS";
        String ENTRY="ENTRY";
        String IS_FOLLOW="IS_FOLLOW";
        String IS_NOWIFI_LOADING="IS_NOWIFI_LOADING";
        String CLOSE_APP="CLOSE_APP";
        String IS_SHARE="IS_SHARE";
        String COMMENTSWITCH="COMMENTSWITCH";
        String MENTIONSWITCH="MENTIONSWITCH";
        String LIKESWITCH="LIKESWITCH";
        String FOLLOWSWITCH="FOLLOWSWITCH";
        String COMMENTSETTING="COMMENTSETTING";
        String IS_FIRST="IS_FIRST";
        String WEBSITE="WEBSITE";
        String FOLLOW="FOLLOW";
        String IMPORT_VIDEO="PUSH_DATA";
        String PUSH_TYPE="PUSH_TYPE";
        String PUSH_DATA="PUSH_DATA";
        String FANSCOUNT="FANSCOUNT";
        String FOLLOWERCOUNT="FOLLOWERCOUNT";
        String IMAGECOUNT = "IMAGECOUNT";
        String BACKGROUND = "BACKGROUND";
        String PID="PID";
        String CID="CID";
        String ISLIKE="ISLIKE";
        String POSITION="POSITION";
        String CURREUNT_ITEM="CURREUNT_ITEM";
        String DATASTATISTICS="DATASTATISTICS";
        String AVATAR_UPLOAD_ERROR="AVATAR_UPLOAD_ERROR";
        String AVATAR_PATH="AVATAR_PATH";
        String IS_GUIDE_COMMENT="IS_GUIDE_COMMENT";
        String IS_FILST_TIPS="IS_FILST_TIPS";
        String IS_HOME_TO_SETTING="IS_HOME_TO_SETTING";
        String IMAGE_PATH="IMAGE_PATH";
        String SHARE_COUNT="SHARE_COUNT";
        String ITCODE="ITCODE";
        String TIPNUM="TIPNUM";
        String COVER = "COVER";
        //视频路径
        String VIDEO_PATH="VIDEO_PATH";
        //文件名称
        String FILE_NAME="FILE_NAME";
        /**
         * Key values are compared as exact, case-sensitive strings, so renaming a value breaks
         * reads of data stored under the old name.
         */
        String ENTITY_BEAN = "ENTITY_BEAN";
        String CLASSIFICATION = "CLASSIFICATION";
        String SOURCE_URL = "SOURCE_URL";
        String WATERMARK_SELECTED = "WATERMARK_SELECTED";
    }

    /**
     * 第三方平台中的key
     */
    public interface PLATFORM{
        //facebook第三方平台
        String FaceBook = "facebook";
        //微信第三方平台
        String WeChat = "wechat";
        //QQ第三方平台
        String QQ = "qq";
        //微博第三方平台
        String WeiBo = "weibo";
    }

    /**
     * 接口异步请求返回结果
     */
    public interface WHAT{
        //下载完成
        int COMPLETE = 1;
        //下载成功
        int SUCCESS = 2;
        //下载失败
        int FAILURE = 3;
        int ERROR = 4;
        //删除数据
        int DELETED = 5;
        //导入视频
        int IMPORTED = 6;
        //获取视频封面
        int GETCOVER =7;
        //该账号未下载
        int UNDOWNLOAD =8;
        //保存到相册
        int SAVE_ALUM =9;

        /**
         * These two continue the sequence, so the WHAT codes run from 1 to 11 with no repeats, and
         * a switch over them has no colliding cases.
         */
        int XNXX = 10;
        int HAVEN = 11;
    }

    /**
     * 广播动作
     */
    public interface ACTION{
        //下载是否成功
        String DOWNLOAD_COMPLETE = PACKAGE_NAME + ".DOWNLOAD_COMPLETE";
        /**
         * Built like DOWNLOAD_COMPLETE, which gives for example
         * "com.funny.tools.video.START_DOWNLOAD".
         */
        String START_DOWNLOAD = PACKAGE_NAME + ".START_DOWNLOAD";
        String STOP_DOWNLOAD = PACKAGE_NAME + ".STOP_DOWNLOAD";
        /** 数据刷新 */
        String DATA_REFRESH ="DATA_REFRESH";
        /** 数据加载更多 */
        String DATA_LOADMORE = "DATA_LOADMORE";
        /** 点赞改变 */
        String LIKE_CHANGE = "LIKE_CHANGE";
        /** 关注改变 */
        String FOLLOW_CHANGE = "FOLLOW_CHANGE";
        /** U喜推荐改变 */
        String URLIKE_REFRESH = "URLIKE_REFRESH";
        /** 统计改变 */
        String STATISTICS = "STATISTICS";
        /** 重新登陆以及推送打开需要刷新数据 */
        String RE_LOGIN = "RE_LOGIN";
        /** 清空用户数据 */
        String CLEAR_OK = "CLEAR_OK";

        /**
         * Unlike the three download actions, this action and the other refresh actions have no
         * package prefix, so a sender and a receiver must use exactly the same plain name.
         */
        String UPDATE_TIP_NUMBER ="UPDATE_TIP_NUMBER";
        /** 显示小红点 */
        String REDDOT_SHOW = "REDDOT_SHOW";
    }

    /** JSON相关参数 */
    public interface JSON {
        /**
         * These must match the JSON field names exactly, including case, or a lookup finds
         * nothing.
         */
        String Link = "Link";
        String NameSC = "NameSC";
        String ImageURL = "ImageURL";
    }

    /** 推送跳转动作Key */
    public interface PUSH {

        /** Key值 */
        public interface KEY {
            /**
             * Lower-case, unlike the upper-case values in the outer KEY interface.
             */
            String Type = "type";
            String Data = "data";
        }

        /** Type类型 */
        public interface TYPE {
            /**
             * Type codes are one-letter strings, so they must be compared with equals, not ==.
             */
            String Release = "a";// 发布作品成功后收到的推送
            String PICDETAIL = "d";// 作品详情
            String Channel = "c";// 频道id
            String F = "f";// 好友邀请页面
        }
    }

    /** 请求接口地址 */
    public interface URL {
        /** 请求首页最新应用配置的接口 */
        String APPS = "https://apps.example/recommand/app.json";
    }

    /**
     * 性别
     */
    public interface SEX{
        /**
         * English words with a capital first letter. A check against other spellings such as
         * "male" will not match.
         */
        String WOMAN = "Female";
        String MAN = "Male";
    }

    /*请求码*/
    public interface REQUEST_CODE{
        //小视频摄像头拍摄
        int CAMERA = 1;
        //相册选取照片
        int ALBUM = 2;
        //裁剪页面
        int CROPPER = 3;
        //提交内容
        int POST = 5;
        //设置页面升级或者意见反馈之后
        int UPDATE = 4;
        //擦拭之后返回
        int CHANNEL = 6;
        //在评论列表点击举报评论
        int REPORT = 7;
        //通过@联想添加后返回内容编辑界面
        int AT = 8;
        //绑定手机号
        int BINDING = 9;
        //跳转裁剪旋转滤镜界面
        int PICEDIT = 10;
        //展开贴纸
        int STICKER = 11;
        //点击贴纸详情
        int STICKER_DETAIL = 12;
        //发布在线壁纸
        int ONLINE_BACKGROUND=13;
        //发布场景相册
        int SCEMCE_ALBUM = 14;
        //添加场景相册内容
        int SCEMCE_ALBUM_EDIT = 15;
        //消息通过@联想添加后返回内容编辑界面
        int AT2 = 16;
        //跳转喷枪绘制
        int SPRAYGUN = 17;
        //跳转背景图片编辑
        int BACKGROUND = 18;
        //跳转登录界面
        int LOGIN =  19;
        //跳转拼图界面
        int PUZZLE = 20;
        //跳转背景改变
        int BGCHANGE = 21;
        //跳转马赛克页面
        int MOSAIC = 22;
        //提交内容获取图片标签
        int GET_TAG = 23;
        //返回获取图片标签
        int GET_TAG_2 = 24;
        //返回跳转相册
        int GOTOPHOTO = 25;
        //跳转修改手机号
        int PHONE_BINDING = 26;
        //设置新密码
        int NEW_PASSWORD = 27;
        //在线背景选择地点
        int POI = 28;
        //视频设置封面
        int VIDEO_COVER = 29;
        //获取视频
        int GET_VIDEO = 30;
        //输入密码
        int INPUT_PASSWORD = 31;
        //移动文件到指定文件夹
        int MOVE_FOLDER_NAME = 32;
        //投稿视频拼接裁剪等
        int VIDEOPOST = 33;
        //输入图片后选择标签
        int CLASSIFICATION = 34;
        //拼图成功跳转主页面
        int OPENORCLOSED = 35;
        //选择视频区
        int SELECT_VIDEO = 36;
        //请求对sdcard读写的权限
        int REQUECT_CODE_SDCARD = 37;

    }
    /**
     * RESULT_OK (-1) and RESULT_CANCELED (0) have the same values as Android's Activity.RESULT_OK
     * and Activity.RESULT_CANCELED. RESULT_ERROR (1) equals Activity.RESULT_FIRST_USER.
     */
    public interface RESULT_CODE{
        int RESULT_OK=-1;
        int RESULT_CANCELED=0;
        int RESULT_ERROR=1;
        /**
         * Short aliases with the same values, so comparing against either name gives the same
         * result.
         */
        int OK = RESULT_OK;
        int CANCEL = RESULT_CANCELED;
        int ERROR = RESULT_ERROR;
    }
}
