/*
 * Stand-in for the backend's knowledge-point catalogue: a small table of its own, a few points per
 * stage and subject, read by QuestionBook (page, detail, the AI stand-in's linking) and the bank.
 */
package org.pelsabex.tt.TTAppAndroid.stubs

internal class KnowledgePoint(
    val id: Long,
    val name: String,
    val description: String?,
    val aliases: List<String>,
    val curriculumSystem: String,
    val stage: String,
    val subject: String,
    val learningObjectives: List<String>,
    val prerequisites: List<String>,
    val misconceptions: List<String>,
)

internal object KnowledgePoints {
    private val all: List<KnowledgePoint> = TABLE.trim().lines().mapIndexed { i, line ->
        val f = line.split('|')
        val items = { text: String -> text.split(';').filter { it.isNotBlank() } }
        KnowledgePoint(i + 1L, f[2], f[4], items(f[3]), "pep-cn", f[0], f[1], items(f[5]), items(f[6]), items(f[7]))
    }

    fun byId(id: Long): KnowledgePoint? = all.find { it.id == id }

    fun byName(name: String): KnowledgePoint? = all.find { it.name == name }

    fun search(subject: String?, stage: String?, keyword: String?): List<KnowledgePoint> = all.filter { point ->
        point.subject == subject && point.stage == stage &&
            (keyword == null || (point.aliases + point.name).any { it.contains(keyword, ignoreCase = true) })
    }

    /** Points of the subject (and of the grade's stage, when known) whose name or alias occurs in [text]. */
    fun foundIn(subject: String?, grade: String?, text: String): List<KnowledgePoint> {
        val stage = grade?.removePrefix("G")?.toIntOrNull()?.let { if (it <= 6) "primary" else if (it <= 9) "junior" else "senior" }
        return all.filter { point ->
            point.subject == subject && (stage == null || point.stage == stage) && (point.aliases + point.name).any { it in text }
        }
    }
}

/** stage|subject|name|aliases;…|description|learning objectives;…|prerequisites;…|misconceptions;… */
private const val TABLE = """
primary|CHINESE|汉语拼音|拼音|用拉丁字母为汉字注音的方案，包括声母、韵母和声调。|能准确拼读音节并标注声调|认识常用汉字|把 ü 上两点在 j、q、x 后仍保留
primary|CHINESE|近义词|同义词|意义相同或相近的词语，使用时要注意语义轻重和搭配。|能辨析近义词并选词填空|理解词语的基本意思|认为近义词在任何句子中都可以互换
primary|MATH|乘法口诀|九九乘法表|一位数乘一位数的乘法口诀，是乘除法计算的基础。|熟记并运用乘法口诀计算|加法与乘法的意义|把 6×7 与 6+7 混淆
primary|MATH|分数的加减法|分数加减|同分母分数直接加减分子；异分母分数先通分再加减。|会计算异分母分数的加减|通分与约分|把分子和分母分别相加
primary|ENGLISH|名词复数|复数形式|可数名词表示两个及以上时的形式，多数加 -s 或 -es，少数不规则。|能写出常见名词的复数|可数名词与不可数名词|给不可数名词加 -s
primary|ENGLISH|一般现在时|一般现在时态|表示经常性、习惯性的动作或客观事实。|会用第三人称单数形式|动词原形|主语是第三人称单数时动词忘记加 -s
primary|POLITICS|规则意识|遵守规则|了解规则在生活中的作用，自觉遵守公共秩序。|能举例说明规则的作用|日常生活经验|认为没人看见时可以不守规则
primary|POLITICS|诚实守信|诚信|做人要诚实，说到做到，守信用。|能说出诚信的重要性|日常生活经验|认为善意的谎言总是没关系
junior|MATH|一元二次方程|二次方程|只含一个未知数且未知数最高次数为 2 的整式方程，可用因式分解、配方法或求根公式求解。|会用求根公式和因式分解解方程;会用判别式判断根的情况|一元一次方程;因式分解|忽略二次项系数不为零的条件
junior|MATH|勾股定理|毕达哥拉斯定理|直角三角形两直角边的平方和等于斜边的平方。|会用勾股定理求直角三角形的边长|直角三角形;平方与开平方|在非直角三角形中套用勾股定理
junior|PHYSICS|欧姆定律|I=U/R|导体中的电流与导体两端的电压成正比，与导体的电阻成反比。|会用欧姆定律计算电流、电压和电阻|电流、电压和电阻的概念|认为电阻随电压增大而增大
junior|PHYSICS|浮力|阿基米德原理|浸在液体中的物体受到竖直向上的浮力，大小等于它排开的液体所受的重力。|会用阿基米德原理计算浮力|重力与密度|认为物体浸入越深浮力越大
junior|CHEMISTRY|质量守恒定律|质量守恒|参加化学反应的各物质的质量总和等于反应后生成的各物质的质量总和。|能用质量守恒定律解释现象|化学变化|忽略气体反应物或生成物的质量
junior|CHEMISTRY|化学方程式配平|配平|在化学式前配上适当的化学计量数，使反应前后各原子数目相等。|会用最小公倍数法配平方程式|化学式;质量守恒定律|通过改动化学式右下角的数字来配平
junior|BIOLOGY|光合作用|光合|绿色植物在叶绿体中利用光能，把二氧化碳和水合成有机物并释放氧气。|能说出光合作用的原料、条件和产物|细胞结构|认为植物只在白天进行呼吸作用
junior|BIOLOGY|细胞结构|细胞的结构|动植物细胞都有细胞膜、细胞质和细胞核，植物细胞还有细胞壁、液泡和叶绿体。|能区分动植物细胞的结构|显微镜的使用|认为所有植物细胞都有叶绿体
junior|CHINESE|修辞手法|修辞|比喻、拟人、排比、夸张等使语言生动的表达方法。|能辨析常见修辞手法并说出表达效果|词语与句子成分|把含“像”的句子都当作比喻
junior|CHINESE|文言实词|实词|文言文中有实际意义的词，常见一词多义、古今异义和词类活用。|能结合语境解释常见实词|常用汉字|用现代汉语意思直接解释古义
junior|ENGLISH|现在完成时|完成时|have/has + 过去分词，表示过去的动作对现在的影响或持续到现在的状态。|会区分现在完成时与一般过去时|动词过去分词|与表示过去具体时间的词连用
junior|ENGLISH|宾语从句|宾语从句语序|在复合句中作宾语的从句，用陈述语序。|会用正确的连接词和语序|简单句结构|在从句中使用疑问语序
junior|POLITICS|宪法|根本大法|宪法是国家的根本法，具有最高的法律效力。|能说出宪法的地位和作用|法律的特征|认为宪法与普通法律效力相同
junior|POLITICS|权利与义务|公民的权利和义务|公民依法享有权利，同时必须履行义务，二者相统一。|能说明权利与义务的关系|宪法|只讲权利不讲义务
junior|HISTORY|辛亥革命|武昌起义|1911 年资产阶级领导的民主革命，推翻了清朝统治，结束了两千多年的君主专制制度。|能说出辛亥革命的历史意义|清末社会状况|认为辛亥革命完成了反帝反封建的任务
junior|HISTORY|秦朝统一|秦统一六国|公元前 221 年秦灭六国，建立中国历史上第一个统一的多民族封建国家。|能说出秦统一的措施|战国形势|把统一文字与统一度量衡混为一谈
junior|GEOGRAPHY|经纬网|经线与纬线|由经线和纬线组成的网格，用来确定地球上任意一点的位置。|会用经纬度确定位置|地球与地球仪|把经度和纬度的方向弄反
junior|GEOGRAPHY|季风气候|季风|风向随季节明显变化的气候，我国东部为典型的季风气候。|能说出季风气候的特点|气温与降水|认为季风区全年降水均匀
senior|MATH|函数单调性|单调性|函数在某区间上随自变量增大而增大或减小的性质，可用定义或导数判断。|会用定义和导数判断单调性|函数的概念|把单调区间写成并集
senior|MATH|等差数列|等差|从第二项起每一项与前一项的差都等于同一个常数的数列。|会用通项公式和前 n 项和公式|数列的概念|通项公式中把 n-1 写成 n
senior|PHYSICS|牛顿第二定律|F=ma|物体的加速度与所受合力成正比，与质量成反比，方向与合力方向相同。|会用牛顿第二定律求加速度|受力分析;运动学公式|用某一个力代替合力计算
senior|PHYSICS|电磁感应|法拉第电磁感应定律|穿过闭合电路的磁通量发生变化时，电路中产生感应电流。|会判断感应电流的方向并计算感应电动势|磁场;磁通量|认为有磁场就有感应电流
senior|CHEMISTRY|氧化还原反应|氧化还原|有电子转移的化学反应，化合价升高被氧化，降低被还原。|会标出电子转移的方向和数目|化合价|把氧化剂与被氧化的物质混淆
senior|CHEMISTRY|化学平衡|平衡移动|可逆反应中正逆反应速率相等、各组分浓度保持不变的状态。|会用勒夏特列原理判断平衡移动|化学反应速率|认为平衡时反应停止了
senior|BIOLOGY|减数分裂|减数分裂过程|有性生殖生物形成配子时，染色体复制一次、细胞连续分裂两次的分裂方式。|能区分减数分裂与有丝分裂|有丝分裂|混淆同源染色体与姐妹染色单体
senior|BIOLOGY|孟德尔遗传定律|分离定律|基因的分离定律和自由组合定律。|会用遗传图解计算后代比例|减数分裂|把表现型比例当作基因型比例
senior|CHINESE|议论文论证|论证方法|议论文用举例论证、道理论证、对比论证等方法证明论点。|能分析论证方法及其作用|议论文三要素|把论据当作论点
senior|CHINESE|诗歌鉴赏|古诗鉴赏|从意象、意境、表达技巧和思想情感等方面赏析古代诗歌。|能分析诗歌的意象和情感|常见修辞手法|脱离诗句空谈情感
senior|ENGLISH|定语从句|关系代词|修饰名词或代词的从句，由关系代词或关系副词引导。|会选用正确的关系词|句子成分|在从句中重复先行词的代词
senior|ENGLISH|虚拟语气|虚拟|表示与事实相反或不大可能实现的假设。|会用与现在、过去事实相反的虚拟结构|动词时态|与过去事实相反时仍用一般过去时
senior|POLITICS|唯物辩证法|辩证法|用联系、发展和矛盾的观点看问题的科学方法论。|能用矛盾观点分析问题|哲学基本问题|把主要矛盾与矛盾的主要方面混淆
senior|POLITICS|市场经济|市场调节|市场在资源配置中起决定性作用的经济体制，需要国家宏观调控。|能说出市场调节的作用与局限|商品与货币|认为市场调节可以解决一切问题
senior|HISTORY|工业革命|第一次工业革命|18 世纪 60 年代从英国开始的以机器生产代替手工劳动的技术革命。|能说出工业革命的影响|资本主义的发展|把第一次与第二次工业革命的标志混淆
senior|HISTORY|新文化运动|五四新文化运动|20 世纪初以民主和科学为旗帜的思想解放运动。|能说出新文化运动的内容和意义|辛亥革命|认为新文化运动完全否定传统文化
senior|GEOGRAPHY|大气环流|三圈环流|全球范围内具有一定规律的大气运动，形成气压带和风带。|能画出三圈环流示意图|大气受热过程|把气压带与风带的移动方向弄反
senior|GEOGRAPHY|城市化|城镇化|人口向城市集聚、城市地域扩大的过程。|能分析城市化的进程与问题|人口分布|认为城市化水平越高越好
"""
