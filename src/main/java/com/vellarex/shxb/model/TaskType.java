/*
 * Names each server request. Task.getMethodUrl maps every constant to one endpoint path, and the
 * constant also keys DataLoader's task map.
 */
package com.vellarex.shxb.model;

/**
 * 任务类型
 */
public enum TaskType {
	TaskType_Login,
	TaskType_AutoLogin,
	TaskType_Logout,
	TaskType_Register,
	TaskType_GetVerifyCode,
	TaskType_ChangePassword,
	TaskType_UpdateUser,
	TaskType_SubjectGetList,
	TaskType_SchoolGetList,
	TaskType_NewsGetList,
	TaskType_UploadFile,
	/**
	 * A JSONObject result for this type is stored through DataLoader.saveAreaList.
	 */
	TaskType_SchoolGetAreaList,
	TaskType_SchoolGetSchoolById,
	TaskType_SchoolGetHotSchool,
	TaskType_SchoolGetHot,
	TaskType_SchoolGetHotSubject,
	TaskType_SchoolGetSubjectById,
	TaskType_GetSubjectById,
	TaskType_SchoolGetRecommend,
	TaskType_HotGetSchoolRank,
	TaskType_HomeGetRecomSubject,
	TaskType_HomeGetRecomSchool, 
	TaskType_HomeGetInterestSchool,
	TaskType_NewsGetNewsById,
	TaskType_UserGetUserInfo,
	TaskType_UserGetFriendScore,
	TaskType_StandarSubjectGetAllSubject,
	TaskType_UserUpdate,
	TaskType_RegionGetProvince,
	TaskType_CollegeGetList,
	TaskType_CollectionGetCollectionList,
	TaskType_CollectionAddCollection,
	TaskType_CollectionDelCollection,
	/**
	 * A JSONObject result for this type is stored as config info through CacheHandler.
	 */
	TaskType_GetSysInfo,
	TaskType_SystemAboutUs,
	TaskType_HomeGetQueryParam
}
