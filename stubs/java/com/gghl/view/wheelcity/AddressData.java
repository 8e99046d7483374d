// Stand-in for the gghl wheelcity widget's AddressData (com.gghl.view.wheelcity; no registry
// serves it): a small table of real Chinese provinces, their cities and each city's districts.
// CITIES[p] are the cities of PROVINCES[p] (a municipality is its own one city) and COUNTIES[p][c]
// the districts of CITIES[p][c]. No list is empty, province 1 has several cities (the picker
// presets index 1 on each wheel), and no name holds ',' or '"'.
package com.gghl.view.wheelcity;

public class AddressData {

    public static final String[] PROVINCES = {"北京市", "河北省", "上海市", "江苏省", "浙江省", "广东省"};

    public static final String[][] CITIES = {
            {"北京市"},
            {"石家庄市", "唐山市", "保定市"},
            {"上海市"},
            {"南京市", "苏州市", "无锡市"},
            {"杭州市", "宁波市", "温州市"},
            {"广州市", "深圳市", "佛山市"},
    };

    public static final String[][][] COUNTIES = {
            {{"东城区", "西城区", "朝阳区", "丰台区", "石景山区", "海淀区", "通州区", "顺义区", "昌平区", "大兴区"}},
            {{"长安区", "桥西区", "新华区", "裕华区", "井陉矿区"},
                    {"路南区", "路北区", "古冶区", "开平区", "丰南区", "丰润区", "曹妃甸区"},
                    {"竞秀区", "莲池区", "满城区", "清苑区", "徐水区"}},
            {{"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "浦东新区", "闵行区", "宝山区"}},
            {{"玄武区", "秦淮区", "建邺区", "鼓楼区", "浦口区", "栖霞区"},
                    {"姑苏区", "虎丘区", "吴中区", "相城区", "吴江区"},
                    {"梁溪区", "滨湖区", "惠山区", "锡山区", "新吴区"}},
            {{"上城区", "拱墅区", "西湖区", "滨江区", "萧山区", "余杭区"},
                    {"海曙区", "江北区", "北仑区", "镇海区", "鄞州区"},
                    {"鹿城区", "龙湾区", "瓯海区", "洞头区"}},
            {{"荔湾区", "越秀区", "海珠区", "天河区", "白云区", "黄埔区"},
                    {"罗湖区", "福田区", "南山区", "宝安区", "龙岗区", "盐田区"},
                    {"禅城区", "南海区", "顺德区", "三水区", "高明区"}},
    };
}
