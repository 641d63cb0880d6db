/*
 * Builds the full request URL for each backend service. Every public string is a base address
 * followed by a service name placed after the service= query parameter. The host comes from the
 * muzhi.server system property, or a default host when it is unset, and is read once when the
 * class initialises. Setting the property later leaves these strings unchanged. The fields are
 * non-final statics, so any code can reassign one, and every later reader sees the new value.
 */
package com.selnolin.muzhi.share;

public class HttpIp {

     /**
      * Ends with "service=", so Ip_Base + "User.login" becomes
      * <host>/app/Public/api/?service=User.login. It must stay declared above every field that
      * uses it, because Java rejects a forward reference by simple name in a static initialiser.
      */
     private static String Ip_Base = System.getProperty("muzhi.server", "https://app.shop-backend.example") + "/app/Public/api/?service=";
    /**
     * Reads the same property a second time but adds no API path, so an image path is appended
     * straight onto the host.
     */
    public static String ImgPath = System.getProperty("muzhi.server", "https://app.shop-backend.example");	//图片访问路径

    /**
     * Service names are sent exactly as written, including case and spelling such as selectStarff,
     * so each must match the server's name character for character.
     */
    public static String ZhuCe = Ip_Base + "User.register";//注册
    public static String DengLu = Ip_Base + "User.login";//登陆
    public static String BangZhu = Ip_Base + "User.helpInfo";//帮助
    public static String YiJianFanKui =Ip_Base + "User.feedback";//意见反馈
    public static String GetVersion =Ip_Base + "User.version";//版本
    public static String XiuGaiLogo = Ip_Base + "User.modifyLogo";//修改头像
    public static String XiuGaiPeiSongFei =Ip_Base + "ShopUser.modifyDeleverFee";//修改配送费用
    public static String XiuGaiMaiSong = Ip_Base + "ShopUser.modifyFreeAmount";//修改满多少免费配送
    public static String XiuGaiLianXiRen = Ip_Base + "ShopUser.modifyContactName";//修改联系人名称
    public static String XiuGaiMiMa = Ip_Base + "User.modifyLoginPass";//修改登陆密码
    public static String XiuGaiZhiFuMiMa = Ip_Base + "User.modifyPayPass";//修改支付密码
    public static String GetYanZhengMa = Ip_Base + "User.getVerifyCode";//获取验证码
    public static String XiuGaiDianPuLogo = Ip_Base + "ShopUser.modifyShopLogo";//修改店铺logo
    public static String XiuGaiDianPuName = Ip_Base + "ShopUser.modifyShopName";//修改店铺昵称
    public static String XiuGaiDianPuZhaoPai = Ip_Base + "ShopUser.modifyShopZhaoPai";//修改店铺招牌
    public static String XiuGaiDianPuAddress = Ip_Base + "ShopUser.modifyShopAddress";//修改店铺地址
    public static String XiuGaiDianPuZuoBiao = Ip_Base + "ShopUser.modifyShopCoordinate";//修改店铺经纬坐标
    public static String XiuGaiDianPuTel =  Ip_Base + "ShopUser.modifyShopHotline";//修改店铺电话号码
    public static String XiuGaiDianPuGongGao = Ip_Base + "ShopUser.modifyShopNotice";//修改店铺公告
    public static String XiuGaiDianPu = Ip_Base + "ShopUser.modifyShopDetail";//修改店铺信息
    /**
     * The four Area list services step from province to city to district to community, the same
     * order as the SHENG, SHI, QU and SHEQU codes in Params.
     */
    public static String Sheng = Ip_Base + "Area.getProvinceList";//获取省列表
    public static String Shi = Ip_Base + "Area.getCityList";//获取市列表
    public static String Qu =Ip_Base + "Area.getDistrictList";//获取区列表
    public static String SheQu = Ip_Base + "Area.getCommunityList";//获取社区列表
    public static String ShengQingSheQu = Ip_Base + "Area.applyCommunity";//申请社区
    public static String AddPeiSongMan = Ip_Base + "ShopUser.addStaff";//添加配送人员
    public static String DelPeiSongMan = Ip_Base + "ShopUser.delStaff";//删除员工
    public static String PeiSongManList = Ip_Base + "ShopUser.staffList";//获取配送人员列表
    public static String ShopProductFenLei = Ip_Base + "ShopProd.prodClassList";//获取店铺商品分类
    public static String AddProductFenLei = Ip_Base + "ShopProd.addProdClass";//添加店铺分类
    public static String DelProductFenLei = Ip_Base + "ShopProd.delProdClass";//删除店铺分类
    public static String EditProductFenLei = Ip_Base + "ShopProd.modifyProdClass";//修改分类名称
    public static String ShopProductList = Ip_Base + "ShopProd.prodList";//获取店铺商品列表
    public static String AddShopProduct = Ip_Base + "ShopProd.addProd";//添加店铺商品
    public static String EditShopProduct = Ip_Base + "ShopProd.modifyProd";//编辑店铺商品
    public static String DelShopProduct = Ip_Base + "ShopProd.delProd";//删除店铺商品
    public static String FuWuItemList = Ip_Base + "ServeShop.serveItemList";//获取服务项
    public static String AddFuWuItem = Ip_Base + "ServeShop.addServeItem";//添加服务项
    public static String DelFuWuItem = Ip_Base + "ServeShop.delServeItem";//删除服务项
    public static String XiuGaiJieDanXinXi = Ip_Base + "ShopUser.modifyOrderMsg";//修改接单信息
    public static String JingYingType = Ip_Base + "ShopUser.serveTypeList";//获取经营类型
    public static String ShangJiaShengQing = Ip_Base + "ServeShop.applyServeShopV2";//商家申请
    public static String ShangXiaJia = Ip_Base + "ShopProd.onOffShelveProd";//商品上下架
    /**
     * Holds the same URL as DelShopProduct; the two fields are separate, so reassigning one leaves
     * the other unchanged.
     */
    public static String DelShangPin = Ip_Base + "ShopProd.delProd";//删除商品
    public static String XiaoShouTongJi = Ip_Base + "ShopOrder.saleStatis";//销售统计
    public static String FuWuSheQuList = Ip_Base + "ShopUser.serveCommunityList";//获取可服务社区
    public static String AddFuWuSheQu = Ip_Base + "ShopUser.addServeCommunity";//添加可服务社区
    public static String DelFuWuSheQu = Ip_Base + "ShopUser.delServeCommunity";//删除可服务社区
    public static String DingDanList = Ip_Base + "ShopOrder.orderList";//订单列表
    public static String JieDan = Ip_Base + "ShopOrder.acceptOrder";//接单
    public static String DelDingDan = Ip_Base + "ShopOrder.delOrder";//删除订单
    public static String CancelDingDan = Ip_Base + "ShopOrder.cancelOrder";//取消订单
    public static String DingDanDetail = Ip_Base + "ShopOrder.OrderDetail";//订单详情
    public static String YuanGongPeiSong = Ip_Base + "ShopOrder.selectStarff";//员工配送
    public static String SanFangPeiSong = Ip_Base + "ShopOrder.selectPubStarff";//第三方配送
    public static String HuoQuShangJiaInfo = Ip_Base + "ShopUser.shopUserInfo";//获取商家信息
    public static String TiXian = Ip_Base + "shopOrder.applyWithDraw";//申请提现
    /**
     * Same service as queryShopDetail below, while HuoQuShangJiaInfo uses the different
     * ShopUser.shopUserInfo service.
     */
    public static String ShopDetail = Ip_Base + "ShopUser.shopDetail";//获取商家信息
    public static String IsXieYe = Ip_Base + "ShopUser.closeOrOpenShop";//是否关闭或开启商家
    public static String IsZhouLiu = Ip_Base + "ShopUser.offOnSaturday";//是否周六休息
    public static String IsZhouRi = Ip_Base + "ShopUser.offOnSunday";//是否周日休息
    public static String JieShuDingDan = Ip_Base + "ShopOrder.finishOrder";//结束订单
    public static String TiXianMingXi = Ip_Base + "ShopOrder.withDrawList";//提现明细
    public static String GetYingYeShiJian = Ip_Base + "ShopUser.getServeHour";//获取营业时间
    public static String SaveYingYeShiJian = Ip_Base + "ShopUser.modifyServeHour";//保存营业时间
    public static String GetIMInfo = Ip_Base + "User.getNickAndAvatar";//获取昵称和头像
	public static String GetPushDetail = Ip_Base + "User.getPushDetail";//获取订单推送详情
	public static String queryShopDetail = Ip_Base + "ShopUser.shopDetail";	//获取商家信息
	public static String commentList = Ip_Base + "Comment.commentList";	//评论列表
	public static String WangJiMiMa = Ip_Base + "User.forgetLoginPass";//忘记密码
	public static String ShangJiaTypeManager = Ip_Base + "ShopUser.myServeTypeList";//商家服务分类管理
	public static String SelectShangJiaTyepManager = Ip_Base + "ShopUser.myServeTypeList2";//选择的
	public static String ShangJiaTypeNotyfy = Ip_Base + "ShopUser.modifyServeType";//修改商家服务类型
	public static String ShangJiaTypeAdd = Ip_Base + "ShopUser.applyServeType";//申请商家新类型
	public static String XieYi = Ip_Base + "User.getMzAgreement";//获取协议
	/**
	 * Same service as SaveYingYeShiJian; both are separate fields that hold equal strings.
	 */
	public static String ChangeWorkTime = Ip_Base + "ShopUser.modifyServeHour";//修改服务时间
	public static String uGetNoticeList = Ip_Base + "User.getNoticeList";//获取通知列表
	public static String delNotice = Ip_Base + "User.delNotice";	//删除发布
	public static String AddNotice = Ip_Base + "User.addNotice";	//发布
	public static String EditNotice = Ip_Base + "User.editNotice";	//编辑发布
	public static String ShangJiaJieShao = Ip_Base + "ShopUser.summary";//商家介绍
	public static String comment = Ip_Base + "NoticeWall.comment";	//评论
	public static String noticeDetail = Ip_Base + "NoticeWall.noticeDetail";	//获取通知详情
	/**
	 * Same service as GetVersion above.
	 */
	public static String UpDataVersion = Ip_Base + "User.version";	//获取版本
	public static String PingTaiTel = Ip_Base + "ShopUser.getComuunityTel";	//获取社区电话
	public static String praise = Ip_Base + "NoticeWall.praise";	//点赞
	public static String OrderNum = Ip_Base + "ShopOrder.orderCount";	//获取待接订单数
}
