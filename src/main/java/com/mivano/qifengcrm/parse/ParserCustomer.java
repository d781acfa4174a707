/*
 * Turns JSON response strings into typed BaseEntity wrappers, with one static method for each
 * payload shape, all through Gson. Every method builds its own Gson, captures the full generic
 * target type with an anonymous TypeToken subclass, and passes the string to fromJson. No state is
 * shared between calls, so they can run in any order and from any thread. The type argument
 * decides how the wrapper's inner data is built: one entity, a List of entities, or, for tags, a
 * Map from string keys to lists. Parse errors reach the caller as Gson's unchecked exceptions,
 * except in the customer list parser, which catches them and returns null.
 */
package com.mivano.qifengcrm.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.Item_id;
import com.mivano.qifengcrm.manager.BigApprove;
import com.mivano.qifengcrm.sa.entity.BigCar;
import com.mivano.qifengcrm.sa.entity.BigCarInfoOrder;
import com.mivano.qifengcrm.sa.entity.BigFollowTalk;
import com.mivano.qifengcrm.sa.entity.BigInsurace;
import com.mivano.qifengcrm.sa.entity.BigMaintainue;
import com.mivano.qifengcrm.sa.entity.BigRecentCar;
import com.mivano.qifengcrm.sa.entity.BigShare;
import com.mivano.qifengcrm.sa.entity.BigToday_visit;
import com.mivano.qifengcrm.sa.entity.BigWxEvaluate;
import com.mivano.qifengcrm.sa.entity.BigWxInsurance;
import com.mivano.qifengcrm.sa.entity.BigWxMaintain;
import com.mivano.qifengcrm.sa.entity.BigWxRepair;
import com.mivano.qifengcrm.sa.entity.BigWxResue;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.Check;
import com.mivano.qifengcrm.sa.entity.OrderDetail;
import com.mivano.qifengcrm.sa.entity.SaIndex;
import com.mivano.qifengcrm.sa.entity.Share;
import com.mivano.qifengcrm.sa.entity.WxInsurance;
import com.mivano.qifengcrm.sa.entity.WxMaintain;
import com.mivano.qifengcrm.sa.entity.WxRepair;
import com.mivano.qifengcrm.sa.entity.WxRescue;
import com.mivano.qifengcrm.sale.me.carport.CarModel;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigApplay;
import com.mivano.qifengcrm.util.entity.BigClue;
import com.mivano.qifengcrm.util.entity.BigCustomer;
import com.mivano.qifengcrm.util.entity.BigCustomerSearch;
import com.mivano.qifengcrm.util.entity.BigTel;
import com.mivano.qifengcrm.util.entity.BigTransfer;
import com.mivano.qifengcrm.util.entity.BigWxDriver;
import com.mivano.qifengcrm.util.entity.Birthday;
import com.mivano.qifengcrm.util.entity.CallTodo;
import com.mivano.qifengcrm.util.entity.Car_order_month;
import com.mivano.qifengcrm.util.entity.CluePoor;
import com.mivano.qifengcrm.util.entity.Clue_follow;
import com.mivano.qifengcrm.util.entity.Company;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.util.entity.CustomerPoor;
import com.mivano.qifengcrm.util.entity.Customer_Intention;
import com.mivano.qifengcrm.util.entity.Customer_deal;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Customer_fail;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.util.entity.Customer_last_contact;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.util.entity.Customer_order;
import com.mivano.qifengcrm.util.entity.DriverItem;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.util.entity.Sale;
import com.mivano.qifengcrm.util.entity.State_list;
import com.mivano.qifengcrm.util.entity.Stock_detail;
import com.mivano.qifengcrm.util.entity.Tag1;
import com.mivano.qifengcrm.util.entity.Talk_id;
import com.mivano.qifengcrm.util.entity.Talk_list;
import com.mivano.qifengcrm.util.entity.Talk_prepare;
import com.mivano.qifengcrm.util.entity.Task;
import com.mivano.qifengcrm.util.entity.Tool;
import com.mivano.qifengcrm.util.entity.Try_driver;
import com.mivano.qifengcrm.util.entity.WxDriver;

import java.util.List;
import java.util.Map;

/** 客户回访解析器 */

public class ParserCustomer {


    //来源
    public static BaseEntity<List<KhFrom>> parserKhFrom(String str_json){
        // A new Gson with default settings is made on each call. No naming policy or type adapters
        // are registered, so mapping follows only the entity classes' own fields and annotations.
        // JSON properties with no matching field are skipped, and fields with no matching property
        // keep their defaults.
        Gson gson=new Gson();
        // The anonymous TypeToken subclass keeps BaseEntity<List<KhFrom>> whole at runtime despite
        // erasure. Passing BaseEntity.class instead would leave the list items as Gson's generic
        // maps, not KhFrom objects. A null str_json makes fromJson return null, and so this method
        // returns null. Malformed JSON throws JsonSyntaxException to the caller.
        BaseEntity<List<KhFrom>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<KhFrom>>>(){}.getType());
        return entity;
    }
    // 公司
    public static BaseEntity<List<Company>> parserCompany(String str_json){
        Gson gson = new Gson();
        // Same pattern as the source parser. For example, a payload array of three company objects
        // becomes a List<Company> of size three, in the same order as the JSON array.
        BaseEntity<List<Company>> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<List<Company>>>(){}.getType());
        return entity;
    }
    //客户等级
    public static BaseEntity<List<Grade_list>> parserKhGrade_list(String str_json){
        Gson gson=new Gson();
        // An empty JSON array in the payload gives an empty list, not null. A JSON null there
        // leaves the wrapped value null.
        BaseEntity<List<Grade_list>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Grade_list>>>(){}.getType());
        return entity;
    }
    //生日列表
    public static BaseEntity<List<Birthday>> parserKhBrith(String str_json){
        Gson gson=new Gson();
        // The target is again a List, so the payload must be a JSON array. A single object at that
        // spot makes Gson throw instead of wrapping it in a one-item list.
        BaseEntity<List<Birthday>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Birthday>>>(){}.getType());
        return entity;
    }
    //标签列表
    public static BaseEntity<Map<String,List<Tag1>>> parserKhTake_list(String str_json){
        Gson gson=new Gson();
        // This is the only parser here whose payload is a Map. Each property name of the JSON
        // object becomes a key, and its array becomes a List<Tag1>. For example, an object with
        // keys a and b, holding two and one tags, gives a two-entry map with lists of size 2 and
        // 1. If the same key appears twice, Gson throws.
        BaseEntity<Map<String,List<Tag1>>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Map<String,List<Tag1>>>>(){}.getType());
        return entity;
    }
    //客户回访列表
    public static BaseEntity<List<Customer_list>> parserKhCustomer_list(String str_json){
        Gson gson=new Gson();
        // entity starts as null, so when parsing fails the catch path returns null and never a
        // partly built result.
        BaseEntity<List<Customer_list>> entity = null;
        try {
            // Unlike the other parsers, this call is wrapped in a try block, so any exception from
            // fromJson is caught here.
            entity = gson.fromJson(str_json, new TypeToken<BaseEntity<List<Customer_list>>>(){}.getType());
        } catch (Exception e) {
            // The stack trace is only printed. Callers get null both for a null input and for a
            // failed parse, so they must check for null before reading the wrapper.
            e.printStackTrace();
        }
        return entity;
    }
    //客户购买记录
    public static BaseEntity<List<Customer_order>> parserKhCustomer_order(String str_json){
        Gson gson=new Gson();
        // Order history is decoded as a list. Callers should expect Gson's unchecked exceptions on
        // bad input, because nothing here catches them.
        BaseEntity<List<Customer_order>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Customer_order>>>(){}.getType());
        return entity;
    }
    //最近联系人信息
    public static BaseEntity<List<Customer_last_contact>> parserCustomer_last_contact(String str_json){
        Gson gson = new Gson();
        // Same list pattern as the parsers above, aimed at Customer_last_contact items.
        BaseEntity<List<Customer_last_contact>> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<List<Customer_last_contact>>>(){}.getType());
        return entity;
    }
    //客户最近看过的车
    public static BaseEntity<BigRecentCar> parserBigRecentCar(String str_json){
        Gson gson=new Gson();
       // The type argument is one object, not a List, so the payload must be a JSON object. An
       // array at that spot makes Gson fail with a begin-object versus begin-array error.
       BaseEntity<BigRecentCar> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigRecentCar>>(){}.getType());
        return entity;
    }
    //客户购买的车
    public static BaseEntity<BigCar> parserBigCar(String str_json){
        Gson gson=new Gson();
        // Single-object payload parsed into BigCar. Any list inside it is typed by BigCar's own
        // field declarations.
        BaseEntity<BigCar> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigCar>>(){}.getType());
        return entity;
    }
    //客户流转记录
    public static BaseEntity<BigTransfer> parserBigTransfer(String str_json){
        Gson gson=new Gson();
        // Same single-object pattern, for BigTransfer.
        BaseEntity<BigTransfer> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigTransfer>>(){}.getType());
        return entity;
    }
    //待通话
    public static BaseEntity<CallTodo> parserKhCall_Todo(String str_json){
        Gson gson=new Gson();
        // CallTodo is parsed as one object even though its label suggests a list. Any collection
        // must be declared inside CallTodo itself.
        BaseEntity<CallTodo> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<CallTodo>>(){}.getType());
        return entity;
    }
    //客户电话
    public static BaseEntity<BigTel> parserBigTel(String str_json){
        Gson gson=new Gson();
        // Single BigTel object. Fields missing from the JSON stay null or zero in the result.
        BaseEntity<BigTel> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigTel>>(){}.getType());
        return entity;
    }
    //今日待访
    public static BaseEntity<BigToday_visit> parserBigToday_visit(String str_json){
        Gson gson=new Gson();
        // Single BigToday_visit object, with the same rules as the other single-object parsers.
        BaseEntity<BigToday_visit> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigToday_visit>>(){}.getType());
        return entity;
    }
    /**
     * No label is given. The method decodes a single BigWxMaintain object, and the pattern and
     * failure behaviour match the parsers above.
     */
    public static BaseEntity<BigWxMaintain> parserBigWxMaintain(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxMaintain> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxMaintain>>(){}.getType());
        return entity;
    }
    /**
     * BigCarInfoOrder is decoded as one object. Exceptions from malformed input reach the caller.
     */
    public static BaseEntity<BigCarInfoOrder> parserBigCarInfoOrder(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigCarInfoOrder> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigCarInfoOrder>>(){}.getType());
        return entity;
    }

    /**
     * The method name spells the type exactly as BigWxResue, which is a different class from
     * WxRescue, parsed further down.
     */
    public static BaseEntity<BigWxResue> parserBigWxResue(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxResue> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxResue>>(){}.getType());
        return entity;
    }

    /**
     * The method and type names spell BigInsurace. This is a different class from BigWxInsurance,
     * parsed a few methods below.
     */
    public static BaseEntity<BigInsurace> parserBigInsurace(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigInsurace> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigInsurace>>(){}.getType());
        return entity;
    }

    /**
     * Single BigMaintainue object, with the same pattern.
     */
    public static BaseEntity<BigMaintainue> parserBigMaintainue(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigMaintainue> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigMaintainue>>(){}.getType());
        return entity;
    }
    /**
     * Single BigWxEvaluate object, with the same pattern.
     */
    public static BaseEntity<BigWxEvaluate> parserBigWxEvaluate(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxEvaluate> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxEvaluate>>(){}.getType());
        return entity;
    }
    /**
     * BigWxRepair and WxRepair, at 216, are separate target types. Pick the one whose fields match
     * the response, because Gson silently ignores unmatched properties and the result may just
     * come back mostly empty.
     */
    public static BaseEntity<BigWxRepair> parserBigWxRepair(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxRepair> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxRepair>>(){}.getType());
        return entity;
    }
    /**
     * Wrapper form of the insurance payload. The plain WxInsurance form is parsed by the next
     * method.
     */
    public static BaseEntity<BigWxInsurance> parserBigWxInsurance(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxInsurance> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxInsurance>>(){}.getType());
        return entity;
    }
    /**
     * Plain WxInsurance object. It does not go through BigWxInsurance.
     */
    public static BaseEntity<WxInsurance> parserWxInsurance(String str_json){
        Gson gson=new Gson();
        BaseEntity<WxInsurance> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<WxInsurance>>(){}.getType());
        return entity;
    }
    public static BaseEntity<WxRepair> parserWxRepair(String str_json){
        Gson gson=new Gson();
        BaseEntity<WxRepair> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<WxRepair>>(){}.getType());
        return entity;
    }
    /**
     * WxRescue here is not the same class as BigWxResue at 179.
     */
    public static BaseEntity<WxRescue> parserWxRescue(String str_json){
        Gson gson=new Gson();
        BaseEntity<WxRescue> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<WxRescue>>(){}.getType());
        return entity;
    }
    /**
     * Single OrderDetail object.
     */
    public static BaseEntity<OrderDetail> parserOrderDetail(String str_json){
        Gson gson=new Gson();
        BaseEntity<OrderDetail> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<OrderDetail>>(){}.getType());
        return entity;
    }
    public static BaseEntity<WxMaintain> parserWxMaintain(String str_json){
        Gson gson=new Gson();
        BaseEntity<WxMaintain> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<WxMaintain>>(){}.getType());
        return entity;
    }
    /**
     * Single Task object. A JSON null payload leaves the wrapped value null, not an empty Task.
     */
    public static BaseEntity<Task> parserTask(String str_json){
        Gson gson=new Gson();
        BaseEntity<Task> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Task>>(){}.getType());
        return entity;
    }
    /**
     * SaIndex is decoded as one object, not a list.
     */
    public static BaseEntity<SaIndex> parserSaIndex(String str_json){
        Gson gson=new Gson();
        BaseEntity<SaIndex> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<SaIndex>>(){}.getType());
        return entity;
    }
    /**
     * Wrapper driver type. WxDriver, parsed next, is its plain form and is imported from the same
     * util.entity package.
     */
    public static BaseEntity<BigWxDriver> parserBigWxDriver(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigWxDriver> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigWxDriver>>(){}.getType());
        return entity;
    }
    public static BaseEntity<WxDriver> parserWxDriver(String str_json){
        Gson gson=new Gson();
        BaseEntity<WxDriver> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<WxDriver>>(){}.getType());
        return entity;
    }
    /**
     * The method name is plural, but the target is a single CluePoor object. Any list of items
     * must sit inside CluePoor.
     */
    public static BaseEntity<CluePoor> parserCluePoors(String str_json){
        Gson gson=new Gson();
        BaseEntity<CluePoor> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<CluePoor>>(){}.getType());
        return entity;
    }
    /**
     * Single CustomerPoor object, with the same pattern.
     */
    public static BaseEntity<CustomerPoor> parserCustomerPoor(String str_json){
        Gson gson=new Gson();
        BaseEntity<CustomerPoor> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<CustomerPoor>>(){}.getType());
        return entity;
    }

    //拨打电话前的准备工作
    public static BaseEntity<Talk_prepare> parserKhTalk_prepare(String str_json){
        Gson gson=new Gson();
        // Talk_prepare is parsed as one object and returned without any checking of its contents.
        BaseEntity<Talk_prepare> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Talk_prepare>>(){}.getType());
        return entity;
    }

    //客户详细信息
    public static BaseEntity<Customer_detail> parserCustomer_detail(String str_json){
        Gson gson=new Gson();
        // Targets the same BaseEntity<Customer_detail> type as parserKhCustomer_detail below, so
        // both give the same result for the same input.
        BaseEntity<Customer_detail> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Customer_detail>>(){}.getType());
        return entity;
    }
    //工具箱
    public static BaseEntity<Tool> parserTool(String str_json){
        Gson gson = new Gson();
        // Single Tool object, with the same pattern.
        BaseEntity<Tool> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<Tool>>(){}.getType());
        return entity;
    }
    //试驾车辆列表
    public static BaseEntity<Try_driver> parserKhTry_Driver(String str_json){
        Gson gson=new Gson();
        // Single Try_driver object, not a list.
        BaseEntity<Try_driver> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Try_driver>>(){}.getType());
        return entity;
    }
    //线索
    public static BaseEntity<BigClue> parserKhBigClue(String str_json){
        Gson gson=new Gson();
        // Single BigClue object.
        BaseEntity<BigClue> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigClue>>(){}.getType());
        return entity;
    }
    //审批
    public static BaseEntity<BigApprove> parserApprove(String str_json){
        Gson gson=new Gson();
        // BigApprove is the one target here imported from the manager package. Parsing is
        // otherwise the same.
        BaseEntity<BigApprove> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigApprove>>(){}.getType());
        return entity;
    }
    //申请
    public static BaseEntity<BigApplay> parserApply(String str_json){
        Gson gson=new Gson();
        // The target type is spelled BigApplay, even though the method is named parserApply.
        BaseEntity<BigApplay> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigApplay>>(){}.getType());
        return entity;
    }
    /**
     * Single CarDetail object, different from Stock_detail at 352.
     */
    public static BaseEntity<CarDetail> parserCarDetail(String str_json){
        Gson gson=new Gson();
        BaseEntity<CarDetail> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<CarDetail>>(){}.getType());
        return entity;
    }
    /**
     * BigCustomer and BigCustomerSearch, parsed next, are separate target types. Use the one that
     * matches the response body.
     */
    public static BaseEntity<BigCustomer> parserBigCustomer(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigCustomer> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigCustomer>>(){}.getType());
        return entity;
    }
    public static BaseEntity<BigCustomerSearch> parserBigCustomerSearch(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigCustomerSearch> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigCustomerSearch>>(){}.getType());
        return entity;
    }
    /**
     * Wrapper BigShare. The next method decodes a plain Share despite its name, parserTryShare.
     */
    public static BaseEntity<BigShare> parserBigShare(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigShare> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigShare>>(){}.getType());
        return entity;
    }
    /**
     * Despite the Try in its name, this parses a plain Share object. It does not go through
     * BigShare.
     */
    public static BaseEntity<Share> parserTryShare(String str_json){
        Gson gson=new Gson();
        BaseEntity<Share> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Share>>(){}.getType());
        return entity;
    }
    /**
     * List form for DriverItem. parserTryDriver at 345 decodes one DriverItem, so the choice must
     * match whether the payload is an array or an object.
     */
    public static BaseEntity<List<DriverItem>> parserTryDriver_item(String str_json){
        Gson gson=new Gson();
        BaseEntity<List<DriverItem>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<DriverItem>>>(){}.getType());
        return entity;
    }
    /**
     * Single BigFollowTalk object.
     */
    public static BaseEntity<BigFollowTalk> parserFollowTalk(String str_json){
        Gson gson=new Gson();
        BaseEntity<BigFollowTalk> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<BigFollowTalk>>(){}.getType());
        return entity;
    }
    /**
     * Single-object counterpart of parserTryDriver_item. An array payload here makes Gson throw.
     */
    public static BaseEntity<DriverItem> parserTryDriver(String str_json){
        Gson gson=new Gson();
        BaseEntity<DriverItem> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<DriverItem>>(){}.getType());
        return entity;
    }

    //车辆详情
    public static BaseEntity<Stock_detail> parserStock_detail(String str_json){
        // Single Stock_detail object.
        Gson gson = new Gson();
        BaseEntity<Stock_detail> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<Stock_detail>>(){}.getType());
        return entity;
    }
    //成交列表
    public static BaseEntity<List<Customer_deal>> parserKhCustomer_deal(String str_json){
        Gson gson = new Gson();
        // List of Customer_deal. An empty array gives an empty list.
        BaseEntity<List<Customer_deal>> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<List<Customer_deal>>>(){}.getType());
        return entity;
    }
    //车源列表
    public static BaseEntity<List<Car>> parserCars(String str_json){
        // Car here is the one imported from sa.entity. The util.entity Car is parsed by
        // parserKhCars_, which must spell out its full name because the import already binds the
        // simple name.
        Gson gson=new Gson();
        BaseEntity<List<Car>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Car>>>(){}.getType());
        return entity;
    }
    //流失列表
    public static BaseEntity<List<Customer_fail>> parserKhCustomer_fail(String str_json){
        Gson gson = new Gson();
        // List of Customer_fail, with the same pattern.
        BaseEntity<List<Customer_fail>> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<List<Customer_fail>>>(){}.getType());
        return entity;
    }
    //意向列表
    public static BaseEntity<List<Customer_Intention>> parserKhCustomer_Intention(String str_json){
        Gson gson=new Gson();
        // List of Customer_Intention, with the same pattern.
        BaseEntity<List<Customer_Intention>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Customer_Intention>>>(){}.getType());
        return entity;
    }
    //客户
    public static BaseEntity<List<Customer>> parserCustomer(String str_json){
        Gson gson=new Gson();
        // List of Customer items. The payload must be a JSON array.
        BaseEntity<List<Customer>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Customer>>>(){}.getType());
        return entity;
    }
    //客户详情
    public static BaseEntity<Customer_detail> parserKhCustomer_detail(String str_json){
        // Same code and target type as parserCustomer_detail above, so either method can be used.
        Gson gson = new Gson();
        BaseEntity<Customer_detail> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<Customer_detail>>(){}.getType());
        return entity;
    }
    //基本信息
    public static BaseEntity<List<Customer_detail>> parserKhCustomer_detail_list(String str_json){
        // List form of Customer_detail. Use it when the payload is an array. The single-object
        // parsers above would throw on one.
        Gson gson = new Gson();
        BaseEntity<List<Customer_detail>> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<List<Customer_detail>>>(){}.getType());
        return entity;
    }
    public static BaseEntity<Customer_id> parserKhCustomer_id(String str_json){
        // Single Customer_id object.
        Gson gson=new Gson();
        BaseEntity<Customer_id> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Customer_id>>(){}.getType());
        return entity;
    }
    /**
     * The raw BaseEntity type leaves the type parameter unbound. Whatever BaseEntity declares with
     * it is filled with Gson's generic JSON structures, not a specific entity class, which is
     * enough when only the wrapper's own fields are read.
     */
    public static BaseEntity parserEntity(String str_json){
        Gson gson = new Gson();
        BaseEntity entity = gson.fromJson(str_json,new TypeToken<BaseEntity>(){}.getType());
        return entity;
    }
    /**
     * Single Talk_id object.
     */
    public static BaseEntity<Talk_id> parserKhTalk_id(String str_json){
        Gson gson=new Gson();
        BaseEntity<Talk_id> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Talk_id>>(){}.getType());
        return entity;
    }
    /**
     * Single Check object.
     */
    public static BaseEntity<Check> parserCheck(String str_json){
        Gson gson = new Gson();
        BaseEntity<Check> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<Check>>(){}.getType());
        return entity;
    }
    /**
     * Item_id is the one target imported from the root package. Parsing is otherwise the same.
     */
    public static BaseEntity<Item_id> parserKhItem_id(String str_json){
        Gson gson=new Gson();
        BaseEntity<Item_id> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Item_id>>(){}.getType());
        return entity;
    }
    //来电列表
    public static BaseEntity<List<Talk_list>> parserKhTalk_list(String str_json){
        // List of Talk_list items.
        Gson gson=new Gson();
        BaseEntity<List<Talk_list>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Talk_list>>>(){}.getType());
        return entity;
    }
    //团队下属
    public static BaseEntity<List<Sale>> parserKhSale(String str_json){
        // List of Sale items, with the same pattern.
        Gson gson=new Gson();
        BaseEntity<List<Sale>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<Sale>>>(){}.getType());
        return entity;
    }
    //状态列表
    public static BaseEntity<List<State_list>> parserKhState_list(String str_json){
        // List of State_list items.
        Gson gson=new Gson();
        BaseEntity<List<State_list>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<State_list>>>(){}.getType());
        return entity;
    }
    //车辆
    public static BaseEntity<List<com.mivano.qifengcrm.util.entity.Car>> parserKhCars_(String str_json){
        Gson gson=new Gson();
        // The fully qualified util.entity.Car is needed because the simple name Car already refers
        // to the sa.entity import. Swapping it for the simple name would silently change the
        // element type to the other Car.
        BaseEntity<List<com.mivano.qifengcrm.util.entity.Car>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<com.mivano.qifengcrm.util.entity.Car>>>(){}.getType());
        return entity;
    }
    /**
     * CarModel comes from the sale carport package and is decoded as a list.
     */
    public static BaseEntity<List<CarModel>> parserKhCarmodel(String str_json){
        Gson gson=new Gson();
        BaseEntity<List<CarModel>> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<List<CarModel>>>(){}.getType());
        return entity;
    }
    /**
     * Single Car_order_month object.
     */
    public static BaseEntity<Car_order_month> parserCar_order_month(String str_json){
        Gson gson=new Gson();
        BaseEntity<Car_order_month> entity=gson.fromJson(str_json, new TypeToken<BaseEntity<Car_order_month>>(){}.getType());
        return entity;
    }
    /**
     * Single Clue_follow object. Like the other parsers except the customer list one, it throws on
     * malformed JSON.
     */
    public static BaseEntity<Clue_follow> parserClue_follow(String str_json){
        Gson gson = new Gson();
        BaseEntity<Clue_follow> entity = gson.fromJson(str_json,new TypeToken<BaseEntity<Clue_follow>>(){}.getType());
        return entity;
    }
}
