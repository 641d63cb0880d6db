/*
 * Holds app-wide shared state as public statics. It defines integer message codes for outcomes,
 * region levels, categories, the cart and application steps, plus a storage path. It also holds
 * mutable fields that carry values and activity references from one screen to another. Nothing
 * here synchronises or resets them, so each value stays until some code overwrites it. Each
 * activity field keeps the last stored activity until it is set back to null.
 */
package com.selnolin.muzhi.share;

import com.selnolin.model.ShopDetailM;
import com.selnolin.model.ShopProductM;
import com.selnolin.muzhi_seller.MainActivity;
import com.selnolin.muzhi_seller.SelectShiTiOrWeiShangActivity;
import com.selnolin.muzhi_seller.ShopTypeActivity;
import com.selnolin.muzhi_seller.WelcomeActivity;
import com.selnolin.muzhi_seller.ZhuCeActivity;

import java.util.ArrayList;
import java.util.List;

public class Params {

	//消息类型
	public static final int OK = 0x0000;//成功
	/**
	 * The codes run from 0 to 11 with no repeats; TEMP_SHI and TEMP_XIAN switch to decimal but
	 * continue the hex run (0x0009 is 9), so a new code should take 12.
	 */
	public static final int FAIL = 0x0001;//失败
	public static final int EXCE = 0x0002;//异常
	public static final int SHENG = 0x0003;//省
	public static final int SHI = 0x0004;//市
	public static final int QU = 0x0005;//区
	public static final int SHEQU = 0x0006;//社区
	public static final int FENLEI = 0x0007;//服务分类
	public static final int CART = 0x0008;//购物车

	public static final int TEMP_SHENG = 0x0009;//申请省
	public static final int TEMP_SHI = 10;//申请市
	public static final int TEMP_XIAN = 11;//申请区县

	/**
	 * An absolute path string, not derived from a Context or any storage API.
	 */
	public static String FILE = "/mnt/sdcard/bjhh";
	
	public static String ImgsType = "";	//记录图片上传类型
	
	/**
	 * The applicant fields start as empty strings rather than null, so a reader can compare them
	 * with "" before anything is stored.
	 */
	public static String ShengQingSheQuId = "";	//申请的社区ID
	public static String ShengQingSheQuName = "";	//申请的社区Name
	public static String ShengQingType = "";	//申请的商家服务分类
	public static String ShengQingJingYingType = "";	//申请的商家经营类型
	public static String ShengQingJingYingDetail = "";	//申请的商家经营详情
	public static String ShengQingJingYingMiaoShu = "";	//申请的商家类型描述
	
	public static SelectShiTiOrWeiShangActivity Temp_SelectShiTiOrWeiShangActivity = null;	//实体或微商类型选择页面
	public static ShopTypeActivity Temp_ShopTypeActivity = null;	//商家申请页面
	public static ZhuCeActivity Temp_ZhuCeActivity = null;	//注册页面
	public static String Temp_UserId = "";	//临时存放用户ID
	public static ShopProductM.ShopProductInfo Temp_ShopProduct = null;	//临时商品，详细界面使用

	public static ShopDetailM Temp_ShopDetail = null;	//临时店铺，详细界面使用

	public static String SQ_Temp_ShengId = "";	//申请社区使用
	public static String SQ_Temp_ShiId = "";	//申请社区使用
	public static String SQ_Temp_QuId = "";	//申请社区使用

	public static String Temp_sqandlx = "";	//申请社区使用

	public static MainActivity Temp_MainActivity = null;	//主页面

	public static String classId = "";	//通用分类ID
	public static String className = "";	//通用分类名称
	public static String DanWei = "";	//单位名称

	/**
	 * Starts at 0 and changes only when other code assigns it.
	 */
	public static int SheQuCount = 0;		//已有社区个数

	public static String Temp_GongGaoTitle = "";	//公告标题
	public static String Temp_GongGaoContent = "";	//公告内容
	public static String Temp_GongGaoId = "";	//公告ID


	/**
	 * One list object is created at class load and shared by every caller; nothing here clears it,
	 * so entries stay until some code removes them.
	 */
	public static List<String> Temp_YiCunZaiSheQu = new ArrayList<String>();	//已开通社区列表

	public static WelcomeActivity Temp_WelcomeActivity = null;	//欢迎页面
}
