package demo.pub;

/**
 * Codes passed to onMessage and JSBridge.callJs. Each handler switches on these values, so every
 * value must stay unique, and both sides must use the same numbers.
 */
public class Command {
    public static final int CMD_Exit = 1;//退出
    public static final int CMD_Network = 3;//网络状态
    public static final int CMD_StrongPopup = 4; //Java 强弹窗处理
    public static final int CMD_UpdateClient = 5; //Java 客户端升级使用

    public static final int CMD_Init = 101;//初始化
    public static final int CMD_HideBackground = 102;//专用：隐藏底层背景
    public static final int CMD_Restart = 103;//重启APP

    public static final int CMD_Login = 201;//登录
    public static final int CMD_Logout = 202;//注销
    public static final int CMD_ShowAccountCenter = 203;//打开sdk账号中心界面
    public static final int CMD_SubmitRoleInfo = 204;//上报角色信息
    public static final int CMD_Pay = 205;//支付
    public static final int CMD_Pay_Success = 206;//支付成功
    public static final int CMD_User_UpLv = 207;//角色升级
    public static final int CMD_Create_Role = 208;//创建角色
}
