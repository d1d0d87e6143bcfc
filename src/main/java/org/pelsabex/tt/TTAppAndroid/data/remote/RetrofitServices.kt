package org.pelsabex.tt.TTAppAndroid.data.remote

/**
 * Retrofit 服务容器，包含所有 API 接口实例。
 *
 * 由 [RetrofitClient.create] 创建。
 *
 * @param authApi 认证模块接口
 * @param userApi 用户模块接口
 * @param learningCenterApi 学习中心模块接口
 * @param missedQuestionBookApi 错题本模块接口
 * @param missedQuestionBankApi 错题库模块接口
 * @param questionGeneratorApi 智能组题模块接口
 * @param markingPaperApi 批卷模块接口
 * @param uploadApi 上传接口
 */
data class RetrofitServices(
    val authApi: AuthApi,
    val userApi: UserApi,
    val learningCenterApi: LearningCenterApi,
    val missedQuestionBookApi: MissedQuestionBookApi,
    val missedQuestionBankApi: MissedQuestionBankApi,
    val questionGeneratorApi: QuestionGeneratorApi,
    val markingPaperApi: MarkingPaperApi,
    val uploadApi: UploadApi,
)
