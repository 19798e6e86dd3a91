/*
 * Holds the service base address plus, as string constants, the relative paths of the remote
 * methods, each next to the key name that its constant is named after. Nothing here runs:
 * GetDataQueue passes ip to its base class as the address. Many keys share the value "StrText", so
 * a key value alone does not identify a call. The prefixes vary (Action_/ACTION_, Key_/key_/KEY_,
 * and one Kew_), and some paths begin with "/" while others do not, so refer to each constant by
 * its exact name and value.
 */
package com.galtatec.util.getdata;

/**
 * 接口访问地址及Json数据
 * 
 */
public class GetDataConfing {

	/**
	 * 接口访问地址 IP
	 */
	public static final String ip = "https://appservice.example/";

	/** 根路径 */
	public static final String Action_Basic = "/";

	/* -店铺访问 */

	/** 获取店铺信息 /KLShopOrProduct.asmx/ShopCategory */
	public static final String Action_ShopCategory = "/KLShopOrProduct.asmx/ShopCategory";
	/**
	 * Paired by name with Action_ShopCategory. The value "Shop" is the same as
	 * KEY_ShopCategoryByProductType.
	 */
	public static final String Key_ShopCategory = "Shop";
	/** 获取店铺商品信息 /KLShopOrProduct.asmx/ShopCategoryProduct */
	public static final String Action_ShopCategoryProduct = "/KLShopOrProduct.asmx/ShopCategoryProduct";
	/**
	 * The value "Category" is also used by key_ShopCategoryProductLineStatus, so the two keys
	 * cannot be told apart by value.
	 */
	public static final String Key_ShopCategoryProduct = "Category";

	/** 商品上下架状态接口 /VendorWebService.asmx/ShopCategoryProductLineStatus */
	public static final String Action_ShopCategoryProductLineStatus = "/VendorWebService.asmx/ShopCategoryProductLineStatus";
	/**
	 * Uses a lowercase key_ prefix. The value matches Key_ShopCategoryProduct, although this path
	 * is on VendorWebService and not on KLShopOrProduct.
	 */
	public static final String key_ShopCategoryProductLineStatus = "Category";

	/** 获取店铺评论信息 /KLShopOrProduct.asmx/VendorComment */
	public static final String Action_VendorComment = "/KLShopOrProduct.asmx/VendorComment";
	/**
	 * Lowercase key_ prefix with the value "StrText", paired with the shop comment path on
	 * KLShopOrProduct.
	 */
	public static final String key_VendorComment = "StrText";

	/** 用户注册接口 /UserWebService.asmx/UserAdd */
	public static final String Action_UserAdd = "/UserWebService.asmx/UserAdd";
	/**
	 * The value is "StrTxt", not "StrText". Only Key_OrderVerificationCode shares it.
	 */
	public static final String Key_UserAdd = "StrTxt";
	/** 获取省份接口：/UserWebService.asmx/GetProvince */
	public static final String Action_userGetProvince = "/UserWebService.asmx/GetProvince";
	/** 获取城市接口：/UserWebService.asmx/GetCityByProvinceID */
	public static final String Action_userGetCityByProvinceID = "/UserWebService.asmx/GetCityByProvinceID";
	/**
	 * Paired with Action_userGetCityByProvinceID. Action_userGetProvince above has no key constant
	 * of its own.
	 */
	public static final String Key_userGetCityByProvinceID = "ProvinceID";
	/** 获取一级区域接口:/UserWebService.asmx/GetDistrictByCityID */
	public static final String Action_userGetDistrictByCityID = "/UserWebService.asmx/GetDistrictByCityID";
	/**
	 * "CityID" ends in a capital ID, whereas Key_SubDistrictByDistrictId below ends in "Id". The
	 * case is kept exactly as written.
	 */
	public static final String Key_userGetDistrictByCityID = "CityID";
	/** 获取下级区域：/UserWebService.asmx/GetSubDistrictByDistrictId */
	public static final String Action_SubDistrictByDistrictId = "/UserWebService.asmx/GetSubDistrictByDistrictId";
	/**
	 * Named after Action_SubDistrictByDistrictId, whose constant name drops the "user" and "Get"
	 * used by the two lookups above.
	 */
	public static final String Key_SubDistrictByDistrictId = "DistrictId";

	/** 今日订单数量接口:/VendorWebService.asmx/todayOrderNum */
	public static final String Action_OrderNumber = "/VendorWebService.asmx/todayOrderNum";
	/**
	 * The constant name follows the path's todayOrderNum, but its value is "todayOrderListSum". It
	 * pairs with Action_OrderNumber.
	 */
	public static final String Key_todayOrderNum = "todayOrderListSum";

	/** 待配货接口:/VendorWebService.asmx/todayOrder */
	public static final String Action_todayOrder = "/VendorWebService.asmx/todayOrder";
	/**
	 * Paired with Action_todayOrder. The key for Action_VendorLogistical just below is
	 * Key_VendorLogistical, declared much further down.
	 */
	public static final String Key_todayOrderList = "todayOrderList";

	/** 物流方基本信息接口:/VendorWebService.asmx/getBaseInformationAndorid */
	public static final String Action_VendorLogistical = "/VendorWebService.asmx/getBaseInformationAndorid";

	/** 待取货：/VendorWebService.asmx/todayOrderDistribution */
	public static final String Action_todayOrderDistribution = "/VendorWebService.asmx/todayOrderDistribution";
	/**
	 * The value repeats the constant's own suffix. It pairs with the waiting-for-pickup path
	 * Action_todayOrderDistribution.
	 */
	public static final String Key_todayOrderListDistribution = "todayOrderListDistribution";

	/** 已取货：/VendorWebService.asmx/todayOrdershipped */
	public static final String Action_todayOrdershipped = "/VendorWebService.asmx/todayOrdershipped";
	/**
	 * Keeps the lowercase "shipped" of the todayOrdershipped path in both the constant name and
	 * the value.
	 */
	public static final String Key_todayOrderListshipped = "todayOrderListshipped";
	/** 历史单接口:ip+/VendorWebService.asmx/todayOrderComplete */
	public static final String Action_todayOrderComplete = "/VendorWebService.asmx/todayOrderComplete";
	/**
	 * Paired with Action_todayOrderComplete, the last of the today-order group, whose keys each
	 * equal their own suffix.
	 */
	public static final String Key_todayOrderListComplete = "todayOrderListComplete";

	/**
	 * 订单获取接口：/VendorWebService.asmx/getVendorOrdersList
	 */
	public static final String Action_getVendorOrdersList = "/VendorWebService.asmx/getVendorOrdersList";
	/**
	 * First of a run of order keys that all hold "StrText", so they differ from one another only
	 * by the path they go with.
	 */
	public static final String Key_getVendorOrdersList = "StrText";

	/** 订单金额获取接口：/VendorWebService.asmx/getVendorOrdersAmount */
	public static final String Action_getVendorOrdersAmount = "/VendorWebService.asmx/getVendorOrdersAmount";
	/**
	 * "StrText", paired with the order amount path getVendorOrdersAmount.
	 */
	public static final String Key_getVendorOrdersAmount = "StrText";

	/** 订单详情获取接口：/VendorWebService.asmx/getVendorOrderDetailInfo */
	public static final String Action_getVendorOrderDetailInfo = "/VendorWebService.asmx/getVendorOrderDetailInfo";
	/**
	 * "StrText", paired with the order detail path getVendorOrderDetailInfo.
	 */
	public static final String Key_getVendorOrderDetailInfo = "StrText";

	/** 取消订单接口： /VendorWebService.asmx/CancelOrder */
	public static final String Action_CancelOrder = "/VendorWebService.asmx/CancelOrder";
	/**
	 * The value "str" is shared only with Key_AbnormalOrderNumber.
	 */
	public static final String Key_CancelOrder = "str";

	/** 订单配货接口：/VendorWebService.asmx/DeliverGoods */
	public static final String Action_DeliverGoods = "/VendorWebService.asmx/DeliverGoods";
	/**
	 * The value "DeliverGoods" equals the method name at the end of Action_DeliverGoods.
	 */
	public static final String Key_DeliverGoods = "DeliverGoods";

	/** 完成订单接口：/VendorWebService.asmx/CompleteOrder */
	public static final String Action_CompleteOrder = "/VendorWebService.asmx/CompleteOrder";
	/**
	 * The value "CompleteOrder" equals the method name at the end of Action_CompleteOrder.
	 */
	public static final String Key_CompleteOrder = "CompleteOrder";

	/** 批量完成订单接口：/ShopSupplierService.asmx/ConfirmConsumption */
	public static final String Action_confirmMt = "/ShopSupplierService.asmx/ConfirmConsumption";
	/**
	 * The value "confirnText" is shared with Key_ConfirmConsumptionSpeed. Both pair with
	 * ShopSupplierService paths.
	 */
	public static final String Key_confirmMt = "confirnText";

	/** 验证码完成订单接口：/ShopSupplierService.asmx/OrderVerificationCodeSpeed */
	public static final String Action_OrderVerificationCode = "/ShopSupplierService.asmx/OrderVerificationCodeSpeed";
	/**
	 * "StrTxt", the same as Key_UserAdd and different from the common "StrText".
	 */
	public static final String Key_OrderVerificationCode = "StrTxt";

	/**
	 * 查询最新版本信息:/UserWebService.asmx/SelectAppVendorVersionInfo
	 */
	public static final String Action_selectAppVersionInfo = "/UserWebService.asmx/SelectAppVendorVersionInfo";

	/** 增加商品浏览量:/ProudctWebService.asmx/UpdatePv */
	public static final String Action_UpdatePv = "/ProudctWebService.asmx/UpdatePv";
	/**
	 * Lowercase value "updatepv", paired with the UpdatePv path on ProudctWebService, spelled as
	 * in the path.
	 */
	public static final String Key_updatepv = "updatepv";

	/** 检测是否设置过购物密码接口:/VendorWebService.asmx/IsSettingPassword */
	public static final String Action_IsHavePwd = "/VendorWebService.asmx/IsSettingPassword";
	/**
	 * Start of the shopping-password group: check, verify, set and update all use "StrText".
	 */
	public static final String Key_IsHavePwd = "StrText";

	/** 校验购物密码 /VendorWebService.asmx/CheckShoppingPassword */
	public static final String Action_CheckPurPwd = "/VendorWebService.asmx/CheckShoppingPassword";
	/**
	 * "StrText", paired with Action_CheckPurPwd, whose path is CheckShoppingPassword.
	 */
	public static final String Key_CheckPurPwd = "StrText";

	/** 设置购物密码 /VendorWebService.asmx/SetShoppingPassword */
	public static final String Action_SetPurPwd = "/VendorWebService.asmx/SetShoppingPassword";
	/**
	 * "StrText", paired with Action_SetPurPwd, whose path is SetShoppingPassword.
	 */
	public static final String Key_SetPurPwd = "StrText";

	/** 修改购物密码 /VendorWebService.asmx/UpdateShoppingPassword */
	public static final String Action_UpdateShoppingPassword = "/VendorWebService.asmx/UpdateShoppingPassword";
	/**
	 * The prefix is Kew_, not Key_. Refer to it by this exact name.
	 */
	public static final String Kew_UpdateShoppingPassword = "StrText";

	/** 订单审核通过接口： /VendorWebService.asmx/GetNormalInFiveMin */
	public static final String Action_GetNormalInFiveMin = "/VendorWebService.asmx/GetNormalInFiveMin";
	/**
	 * "StrText", paired with the GetNormalInFiveMin path.
	 */
	public static final String Key_GetNormalInFiveMin = "StrText";

	/** 订单打回接口： /VendorWebService.asmx/GetOverTimeOrderFiveMin */
	public static final String Action_GetOverTimeOrderFiveMin = "/VendorWebService.asmx/GetOverTimeOrderFiveMin";
	/**
	 * "StrText", paired with the GetOverTimeOrderFiveMin path.
	 */
	public static final String Key_GetOverTimeOrderFiveMin = "StrText";

	/** 获取关于我们等地址 */
	public static final String Action_GetVendorInfo = "/VendorWebService.asmx/GetVendorInfo";
	/**
	 * The value "vendorInfo" is the same as Key_CheckLogin.
	 */
	public static final String Key_GetVendorInfo = "vendorInfo";
	/** 获取配置好的支付宝信息接口 */
	public static final String Action_GetVendorAlipaySignInfo = "/VendorWebService.asmx/GetVendorAlipaySignInfo";
	/**
	 * "StrText", paired with the Alipay sign info path.
	 */
	public static final String Key_GetVendorAlipaySignInfo = "StrText";

	/**
	 * 获取配置好的微信信息接口
	 */
	public static final String Action_GetVendorWeiXinPaySignInfo = "/VendorWebService.asmx/GetVendorWeiXinPaySignInfo";
	/**
	 * "StrText", paired with the WeiXin pay sign info path. Action_configGetWebAlipayConfig below
	 * has no key.
	 */
	public static final String Key_GetVendorWeiXinPaySignInfo = "StrText";

	/** 获取网页支付宝配置接口 */
	public static final String Action_configGetWebAlipayConfig = "/ShoppingCartWebService.asmx/GetWebAlipayConfig";

	/**
	 * 支付宝结算接口： /VendorWebService.asmx/AlipayClear
	 */
	public static final String Action_AlipayClear = "/VendorWebService.asmx/AlipayClear";
	/**
	 * "StrText", paired with Action_AlipayClear.
	 */
	public static final String Key_AlipayClear = "StrText";

	/** 合并结算接口： /VendorWebService.asmx/TogetherPrice */
	public static final String Action_ClearAll = "/VendorWebService.asmx/TogetherPrice";
	/**
	 * The constant name ClearAll differs from its path TogetherPrice. The value is "StrText".
	 */
	public static final String Key_ClearAll = "StrText";

	/** 物流方关于我们接口 */
	public static final String Action_GetClearInfo = "VendorWebService.asmx/getClearInfo";
	/**
	 * Action_GetClearInfo above has no leading "/", unlike Action_ClearAll before it.
	 */
	public static final String Key_GetClearInfo = "StrText";

	/** 在线申请接口 */
	public static final String ACTION_OnlineOpenVendor = "VendorWebService.asmx/OnlineOpenVendor";
	/**
	 * Starts an uppercase ACTION_/KEY_ group whose paths have no leading "/".
	 */
	public static final String KEY_OnlineOpenVendor = "StrText";

	/** 提交供应商详情接口 */
	public static final String ACTION_OnlineOpenVendorSubmit = "VendorWebService.asmx/OnlineOpenVendorSubmit";
	/**
	 * "StrText", paired with ACTION_OnlineOpenVendorSubmit.
	 */
	public static final String KEY_OnlineOpenVendorSubmit = "StrText";

	/** 供应商点赞接口 */
	public static final String ACTION_OnlineOpenVenodrSendMsg = "VendorWebService.asmx/OnlineOpenVenodrSendMsg";
	/**
	 * The constant and path names are spelled OnlineOpenVenodrSendMsg, and both keep that
	 * spelling.
	 */
	public static final String KEY_OnlineOpenVenodrSendMsg = "StrText";

	/** 程序调用判断是否已开通供应商 接口 */
	public static final String ACTION_CheckOnlineOpenVendor = "VendorWebService.asmx/CheckOnlineOpenVendor";
	/**
	 * "StrText", paired with ACTION_CheckOnlineOpenVendor.
	 */
	public static final String KEY_CheckOnlineOpenVendor = "StrText";

	/** 获取供应商得票数 */
	public static final String ACTION_GetVendorPoint = "VendorWebService.asmx/GetVendorPoint";
	/**
	 * "StrText", paired with ACTION_GetVendorPoint, the last of the uppercase group.
	 */
	public static final String KEY_GetVendorPoint = "StrText";

	/** 供应商端清结算接口 */
	public static final String Action_UpVendorClearInfo = "/VendorWebService.asmx/UpVendorClearInfo";

	/** 供应商端清结算接口参数KEY */
	public static final String Key_UpVendorClearInfo = "StrText";

	/** 供应商端微信支付宝结算数量接口 */
	public static final String Action_SettledNumber = "/VendorWebService.asmx/AlipayAndExchangeCodeCount";
	/**
	 * The constant is named SettledNum while its action is Action_SettledNumber, and the path is
	 * AlipayAndExchangeCodeCount.
	 */
	public static final String Key_SettledNum = "StrText";

	/** 清结算弹出框设置星期 */
	public static final String Action_IsClearCount = "/VendorWebService.asmx/IsClearCount";
	/**
	 * "StrText", paired with the IsClearCount path.
	 */
	public static final String Key_IsClearCount = "StrText";

	/** 未结算接口:/VendorWebService.asmx/AlipayOrExchangeOrderDetial */
	public static final String Action_notSettledOrders = "/VendorWebService.asmx/AlipayOrExchangeOrderDetial";
	/**
	 * The constant name says notSettledOrders, while the path is AlipayOrExchangeOrderDetial.
	 */
	public static final String Key_notSettledOrders = "StrText";

	/** 商品状态设置接口/商品状态调整接口: /VendorWebService.asmx/SelectVendorProduct */
	public static final String ACTION_SelectVendorProduct = "VendorWebService.asmx/SelectVendorProduct";

	/** 商品状态设置接口/商品状态调整接口参数KEY */
	public static final String KEY_SelectVendorProduct = "StrText";

	/** 供应商端目前商品分类状态接口: /VendorWebService.asmx/ShopCategoryByProductType */
	public static final String ACTION_ShopCategoryByProductType = "VendorWebService.asmx/ShopCategoryByProductType";

	/** 供应商端目前商品分类状态接口参数KEY */
	public static final String KEY_ShopCategoryByProductType = "Shop";

	/** 商户开团通知接口: /VendorWebService.asmx/SupplierCategoryProduct */
	public static final String Action_SupplierCategoryProduct = "/VendorWebService.asmx/SupplierCategoryProduct";
	/**
	 * "StrText", paired with Action_SupplierCategoryProduct, which has a leading "/".
	 */
	public static final String Key_SupplierCategoryProduct = "StrText";

	/** 供应商列表接口: /VendorWebService.asmx/SupplierList */
	public static final String Action_SupplierList = "/VendorWebService.asmx/SupplierList";
	/**
	 * "StrText", paired with Action_SupplierList.
	 */
	public static final String Key_SupplierList = "StrText";

	/** 商户开团反馈接口提交: /VendorWebService.asmx/ThirdProductInfo */
	public static final String ACTION_ThirdProductInfo = "VendorWebService.asmx/ThirdProductInfo";

	/** 商户开团反馈接口参数KEY */
	public static final String KEY_ThirdProductInfo = "StrText";

	/** 设置供应商是否休息: VendorWebService.asmx/SetVendorIsRest */
	public static final String ACTION_SetVendorIsRest = "VendorWebService.asmx/SetVendorIsRest";

	/** 设置供应商是否休息参数KEY */
	public static final String KEY_SetVendorIsRest = "StrText";

	/** 意见反馈接口提交: VendorWebService.asmx/SubFeedBack */
	public static final String ACTION_SubFeedBack = "VendorWebService.asmx/SubFeedBack";

	/** 意见反馈接口参数KEY */
	public static final String KEY_SubFeedBack = "StrText";

	/** 通知接口提交: VendorWebService.asmx/GetNews */
	public static final String ACTION_GetNews = "VendorWebService.asmx/GetNews";

	/** 通知接口参数KEY */
	public static final String KEY_GetNews = "StrText";

	/**
	 * 问题订单打回接口：VendorWebService.asmx/UpdateProductProblem
	 */
	public static final String ACTION_UpdateProductProblem = "VendorWebService.asmx/UpdateProductProblem";

	/** 问题订单提交接口参数KEY */
	public static final String KEY_UpdateProductProblem = "StrText";

	/** 授权营业执照接口：/VendorWebService.asmx/UploadListencePic */
	public static final String ACTION_UploadListencePic = "VendorWebService.asmx/UploadListencePic";

	/** 授权营业执照接口参数KEY */
	public static final String KEY_UploadListencePic = "StrText";

	/** 设置营业时间接口：/VendorWebService.asmx/UpdateBusinessTime */
	public static final String ACTION_UpdateBusinessTime = "/VendorWebService.asmx/UpdateBusinessTime";

	/** 设置营业时间接口参数KEY */
	public static final String KEY_UpdateBusinessTime = "StrText";

	/** 获取物流方基本信息接口参数KEY */
	public static final String Key_VendorLogistical = "StrText";

	/**
	 * 设置默认地址接口：/VendorWebService.asmx/UpdateDefaultVendorAddress
	 */
	public static final String Action_GetAddressIsDefault = "/VendorWebService.asmx/UpdateDefaultVendorAddress";

	/** 设置默认地址接口键 */
	public static final String Key_GetAddressIsDefault = "StrText";

	/* 地址 */

	/** 根据ID获取地址:/UserWebService.asmx/GetAddressById */
	public static final String Action_userAddressById = "/UserWebService.asmx/GetAddressById";
	/**
	 * The lowercase value "addressbyid" is unlike the "StrText" used by the address keys that
	 * follow.
	 */
	public static final String Key_userAddressById = "addressbyid";
	/** 获取供应商收货地址列表:/VendorWebService.asmx/getVendorDeliveryAddress */
	public static final String Action_userAddresslistByUsername = "/VendorWebService.asmx/getVendorDeliveryAddress";
	/**
	 * The constant uses a user prefix, but the path is getVendorDeliveryAddress on
	 * VendorWebService.
	 */
	public static final String Key_userAddresslistByUsername = "StrText";
	/** 删除收货地址:/VendorWebService.asmx/DeleteDeliveryAddress */
	public static final String Action_userDeleteAddressById = "/VendorWebService.asmx/DeleteDeliveryAddress";
	/**
	 * "StrText", paired with the DeleteDeliveryAddress path.
	 */
	public static final String Key_userDeleteAddressById = "StrText";
	/** 新增收货地址:/VendorWebService.asmx/AddNewVendorDeliveryAddress */
	public static final String Action_userInserAddress = "/VendorWebService.asmx/AddNewVendorDeliveryAddress";
	/**
	 * "StrText", paired with the AddNewVendorDeliveryAddress path.
	 */
	public static final String Key_userInserAddress = "StrText";
	/** 修改收货地址:/VendorWebService.asmx/UpdateVendorDeliveryAddress */
	public static final String Action_userUpdateAddressById = "/VendorWebService.asmx/UpdateVendorDeliveryAddress";
	/**
	 * "StrText", paired with the UpdateVendorDeliveryAddress path.
	 */
	public static final String Key_userUpdateAddressById = "StrText";

	/* 密码 */

	/** 发送短信:/VendorWebService.asmx/SMsgUpdVendorLogPas */
	public static final String Action_userSendMessage = "/VendorWebService.asmx/SMsgUpdVendorLogPas";
	/**
	 * "StrText", paired with the SMsgUpdVendorLogPas path.
	 */
	public static final String Key_userSendMessage = "StrText";
	/** 校验手机号和验证码:/VendorWebService.asmx/CheckPhoneAndCode */
	public static final String Action_userYanzhengCode = "/VendorWebService.asmx/CheckPhoneAndCode";
	/**
	 * "StrText", paired with the CheckPhoneAndCode path.
	 */
	public static final String Key_userYanzhengCode = "StrText";
	/** 修改密码:/VendorWebService.asmx/UpdPasswored */
	public static final String Action_userUpdatepasswordByphotoanduserName = "/VendorWebService.asmx/UpdPasswored";
	/**
	 * The value "UpdVendor" is unlike the "StrText" of the two steps above.
	 * Action_userUpdateUserPassword below has no key.
	 */
	public static final String Key_userUpdatepasswordByphotoanduserName = "UpdVendor";
	/** 修改用户密码:/UserWebService.asmx/UpdateUserPassword */
	public static final String Action_userUpdateUserPassword = "/UserWebService.asmx/UpdateUserPassword";

	/* 购物车 */

	/** 添加购物车 */
	public static final String Action_shoppingAddShoppingCart = "/ShoppingCartWebService.asmx/AddShoppingCart";
	/** 删除购物车商品 */
	public static final String Action_shoppingDeleteShoppingCartProduct = "/ShoppingCartWebService.asmx/DeleteShoppingCart";
	/** 根据用户获取购物车列表 */
	public static final String Action_shoppingShoppingCartListByUserAccount = "/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount";
	/** 登录时添加购物车 */
	public static final String Action_shoppingShoppingCartListByUserAccountOnLogin = "/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount";
	/** 修改购物车商品数量 */
	public static final String Action_shoppingUpdateShoppingCartProductAmountById = "/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById";
	/** 获取支付方式 */
	public static final String Action_shoppingGetPayType = "/ShoppingCartWebService.asmx/GetPayType";
	/** 添加订单 */
	public static final String Action_shoppingAddOrderInformation = "/VendorWebService.asmx/AddVendorOrdersTest";
	/**
	 * The constant uses a shopping prefix, but the path is AddVendorOrdersTest on
	 * VendorWebService.
	 */
	public static final String Key_shoppingAddOrderInformation = "StrText";
	/** 编辑订单信息 */
	public static final String Action_shoppingEditOrderInformation = "/ShoppingCartWebService.asmx/AddOrderInformation";
	/**
	 * The value "addorder" pairs with a path ending AddOrderInformation, even though the constant
	 * name says Edit.
	 */
	public static final String Key_shoppingEditOrderInformation = "addorder";
	/** 根据订单号获取订单 */
	public static final String Action_shoppingGetOrderByOrderNum = "/ShopSupplierService.asmx/GetOrderByOrderNum";

	/** KEY_SHOPINFO */
	public static final String KEY_SHOPINFO = "StrText";

	/** ACTION_SHOPINFO */
	public static final String ACTION_SHOPINFO = "/KLShopOrProduct.asmx/GetVendorInfo";

	/** GetProblemProductInfo 获取所有问题商品信息 */

	/** KEY_GetProblemProductInfo */
	public static final String KEY_GetProblemProductInfo = "StrText";

	/** ACTION_GetProblemProductInfo */
	public static final String ACTION_GetProblemProductInfo = "VendorWebService.asmx/GetProblemProductInfo";

	/** 获取推荐商品列表 */

	/** KEY_GetRecommend */
	public static final String KEY_GetRecommendInfoList = "StrText";

	/** ACTION_GetRecommend */
	public static final String ACTION_GetRecommendInfoList = "VendorWebService.asmx/GetRecommendInfoList";

	/** 推荐商品提交 */

	/** key_ProductSetRecommend */
	public static final String key_ProductSetRecommend = "StrText";

	/** Action_ProductSetRecommend */
	public static final String Action_ProductSetRecommend = "/VendorWebService.asmx/ProductSetRecommend";

	/** ProductPriceAbnormal物流方接口 */
	public static final String KEY_ProductPriceAbnormal = "StrText";

	/** ProductPriceAbnormal物流方接口 */
	public static final String ACTION_ProductPriceAbnormal = "VendorWebService.asmx/ProductPriceAbnormal";

	/** ProductPriceAbnormalCount物流方接口 */
	public static final String KEY_ProductPriceAbnormalCount = "StrText";

	/** ProductPriceAbnormalCount物流方接口 */
	public static final String ACTION_ProductPriceAbnormalCount = "VendorWebService.asmx/ProductPriceAbnormalCount";

	/** 修改物流方式接口：/VendorWebService.asmx/UpdateLogisticalMode */
	public static final String ACTION_UpdateLogisticalMode = "VendorWebService.asmx/UpdateLogisticalMode";

	/** 修改物流方式接口参数KEY */
	public static final String KEY_UpdateLogisticalMode = "StrText";

	/** 异常订单数量接口参数KEY */
	public static final String Key_AbnormalOrderNumber = "str";
	/** 异常订单数量 /VendorWebService.asmx/AbnormalOrderNumber */
	public static final String Action_AbnormalOrderNumber = "/VendorWebService.asmx/AbnormalOrderNumber";

	/** HelloWorld接口:/ProudctWebService.asmx/HelloWorld */
	public static final String Action_helloWorld = "/ProudctWebService.asmx/HelloWorld";

	/** 检测是否初次添加商品接口: /ProudctWebService.asmx/ProNum */
	public static final String Action_ProNum = "/ProudctWebService.asmx/ProNum";
	/** 商品数量KEY */
	public static final String Key_ProCount = "ProCount";

	/** 根据商品id查询商品接口 ：/ProudctWebService.asmx/SelectProduct */
	public static final String Action_SelectProduct = "/ProudctWebService.asmx/SelectProduct";
	/** SelectProdect-根据商品id查询商品 */
	public static final String Key_SelectProdect = "SelectProdect";

	/** 获取商品ID接口:/ProudctWebService.asmx/GetProductId */
	public static final String Action_GetProductId = "/ProudctWebService.asmx/GetProductId";

	/** 提交想要名单:ip+/ProudctWebService.asmx/AddWantSlips */
	public static final String Action_AddWantSlips = "/ProudctWebService.asmx/AddWantSlips";
	/**
	 * Mixed-case value "addwantSlips", paired with the AddWantSlips path.
	 */
	public static final String Key_AddWantSlips = "addwantSlips";

	/** 登录接口:/VendorWebService.asmx/CheckLogin */
	public static final String Action_UserLogin = "/VendorWebService.asmx/CheckLogin";
	/**
	 * The value "vendorInfo" is the same as Key_GetVendorInfo.
	 */
	public static final String Key_CheckLogin = "vendorInfo";
	/** 供应商一码多用接口 */
	public static final String Action_ConfirmConsumptionSpeed = "/ShopSupplierService.asmx/ConfirmConsumptionSpeed";
	/**
	 * "confirnText", the same as Key_confirmMt.
	 */
	public static final String Key_ConfirmConsumptionSpeed = "confirnText";

}
