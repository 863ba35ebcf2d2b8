/*
 * Holds the server addresses as public static strings, built once when the class is first loaded.
 * Most endpoints are the baseUrl prefix plus a PHP file name. complaint, crm, outstanding, work
 * and pdf use the second prefix, and validateifsc and the reachability host and port stand on
 * their own. Each root can be overridden with a JVM system property, but only if that property is
 * set before the class initializes, because the joined fields are never recomputed afterwards.
 */
package com.cynemex.sifon;

public class Api {

   /**
    * Root for most endpoints below, read from the sifon.api property or the default. It must end
    * with a slash, because file names are appended directly: a root ending in api plus login.php
    * would give apilogin.php.
    */
   private static  String baseUrl=System.getProperty("sifon.api", "https://www.vendor.example/app/api/");
    /**
     * Second root, read from sifon.my and used only by the last five fields of the class. The same
     * trailing-slash rule applies.
     */
    private static  String myBaseUrl=System.getProperty("sifon.my", "https://www.vendor.example/app/my/");
    /**
     * Endpoint fields are plain, non-final statics. They are computed once at class
     * initialization, in textual order after both roots, and any code may reassign one at runtime,
     * which every later reader then sees.
     */
    public static  String registrationdropdown=baseUrl+"plan_fetch.php";

    public static  String renew=baseUrl+"renew.php";

    /**
     * Taken whole from sifon.ifsc and not joined to either root, so overriding sifon.api leaves it
     * unchanged.
     */
    public static  String validateifsc=System.getProperty("sifon.ifsc", "https://ifsc.razorpay.com/");
    /**
     * Where the reachability check before each request connects.
     */
    public static  String checkhost=System.getProperty("sifon.checkhost", "8.8.8.8");
    /**
     * Integer.getInteger falls back to 53 both when sifon.checkport is unset and when its value
     * does not parse as an integer.
     */
    public static  int checkport=Integer.getInteger("sifon.checkport", 53);
    /**
     * viewwod, editwod, regwod and customertemp form the customernew file family. It is separate
     * from the customer_add, customer_edit and customer_view files named further down.
     */
    public static  String viewwod=baseUrl+"customernew_view.php";
    public static  String scvfetch=baseUrl+"dealer_load.php";
    public static  String editwod=baseUrl+"customernew_edit.php";
    public static  String regwod=baseUrl+"customernew_add.php";
    public static  String customertemp=baseUrl+"customernew_add_temp.php";
    public static  String customerlocationupdate=baseUrl+"customer_location_update.php";
    public static  String transportadd=baseUrl+"transport_add.php";
    public static  String transportlist=baseUrl+"transport_view.php";
    public static  String registrationrefid=baseUrl+"ref_check.php";
    public static  String fetchwod=baseUrl+"customer_fetch.php";
    public static  String registration=baseUrl+"registration.php";
    /**
     * The only endpoint in a subfolder under the root; the extra/ segment is part of the appended
     * path.
     */
    public static  String registrationverifymobemail=baseUrl+"extra/user_check.php";
    public static  String login=baseUrl+"login.php";
    public static  String fpass=baseUrl+"forgot_password.php";
    public static  String splash=baseUrl+"app_check.php";
    public static  String attendancefetch=baseUrl+"attendance_fetch.php";
    public static  String attendanceadd=baseUrl+"attendance_add.php";
    public static  String todayattendancereport=baseUrl+"attendance_view.php";
    public static  String attendancegraph=baseUrl+"attendance_view_chart.php";
    public static  String fetchusers=baseUrl+"user_fetch.php";
    public static  String attendancereportlatecomers=baseUrl+"attendance_latecomers.php";
    public static  String attendancereportearlyleavers=baseUrl+"attendance_earlyleavers.php";
    public static  String attendancereportovertime=baseUrl+"attendance_overtime.php";
    public static  String addemployee=baseUrl+"user_add.php";
    /**
     * deptae, desigae and shiftae name the same files as departmentview, designationview and
     * utilityshiftview. They are separate fields, so reassigning one does not change its twin.
     */
    public static  String deptae=baseUrl+"department_view.php";
    public static  String desigae=baseUrl+"designation_view.php";
    public static  String shiftae=baseUrl+"shift_view.php";
    public static  String viewemployee=baseUrl+"user_view.php";
    public static  String deleteemployee=baseUrl+"user_delete.php";
    public static  String editemployee=baseUrl+"user_edit.php";
    public static  String utilityshiftadd=baseUrl+"shift_add.php";
    public static  String utilityshiftview=baseUrl+"shift_view.php";
    public static  String utilityshiftedit=baseUrl+"shift_edit.php";
    public static  String utilityshiftdelete=baseUrl+"shift_delete.php";
    public static  String designationadd=baseUrl+"designation_add.php";
    public static  String designationview=baseUrl+"designation_view.php";
    public static  String designationdelete=baseUrl+"designation_delete.php";
    public static  String departmentadd=baseUrl+"department_add.php";
    public static  String categoryadd=baseUrl+"category_add.php";
    public static  String categorydelete=baseUrl+"category_delete.php";
    public static  String categoryview=baseUrl+"category_view.php";
    public static  String departmentview=baseUrl+"department_view.php";
    public static  String departmentdelete=baseUrl+"department_delete.php";
    public static  String holidayadd=baseUrl+"holiday_add.php";
    public static  String holidaydelete=baseUrl+"holiday_delete.php";
    public static  String holidayedit=baseUrl+"holiday_edit.php";
    public static  String holidayview=baseUrl+"holiday_view.php";
    public static  String claimadd=baseUrl+"claimtype_add.php";
    /**
     * claimaddnew and claimaddmain both name claim_add.php, while claimadd names the claim type
     * file.
     */
    public static  String claimaddnew=baseUrl+"claim_add.php";
    public static  String claimview=baseUrl+"claimtype_view.php";
    public static  String claimdelete=baseUrl+"claimtype_delete.php";
    public static  String customeradd=baseUrl+"customer_add.php";
    public static  String customerdelete=baseUrl+"customer_delete.php";
    public static  String customeredit=baseUrl+"customer_edit.php";
    public static  String customerview=baseUrl+"customer_view.php";
    public static  String productadd=baseUrl+"product_add.php";
    public static  String productview=baseUrl+"product_view.php";
    public static  String productedit=baseUrl+"product_edit.php";
    public static  String productdelete=baseUrl+"product_delete.php";
    public static  String claimaddmain=baseUrl+"claim_add.php";
    public static  String claimviewmain=baseUrl+"claim_view.php";
    /**
     * claimuser and fetchusers hold the same endpoint as independent fields.
     */
    public static  String claimuser=baseUrl+"user_fetch.php";
    public static  String claimapprove=baseUrl+"claim_approval.php";
    public static  String claimdeletemain=baseUrl+"claim_delete.php";

    public static  String visitadd=baseUrl+"visit_add.php";
    public static  String visitview=baseUrl+"visit_view.php";


    public static  String leaveview=baseUrl+"leave_view.php";
    public static  String leaveadd=baseUrl+"leave_add.php";
    public static  String leavear=baseUrl+"leave_approval.php";

    public static  String changepass=baseUrl+"change_password.php";

    /**
     * orderadd, orderfetch and orderdelete name the order_t files, which are separate from
     * order_add, order_view and order_update used by the next three fields.
     */
    public static  String orderadd=baseUrl+"order_tadd.php";
    public static  String orderfetch=baseUrl+"order_tfetch.php";
    public static  String orderdelete=baseUrl+"order_tdelete.php";
    public static  String ordersubmit=baseUrl+"order_add.php";
    public static  String orderview=baseUrl+"order_view.php";
    public static  String orderar=baseUrl+"order_update.php";

    public static  String home=baseUrl+"home.php";

    public static  String orderfetchdetail=baseUrl+"order_fetch.php";

    public static  String taskadddepempbran=baseUrl+"task_load.php";
    public static  String taskaddd=baseUrl+"task_add.php";
    public static  String taskviewmytask=baseUrl+"task_mytask.php";
    public static  String taskviewmytaskcomplete=baseUrl+"task_submit_complete.php";
    public static  String taskviewdaily=baseUrl+"task_fixed.php";
    public static  String taskviewdailytaskdelete=baseUrl+"task_fixed_delete.php";
    public static  String taskviewpending=baseUrl+"task_pending.php";
    public static  String taskviewcomplete=baseUrl+"task_completed.php";
    public static  String taskviewassigned=baseUrl+"task_assigned.php";
    public static  String taskforward=baseUrl+"task_forward_submit.php";
    public static  String taskforwardview=baseUrl+"task_forwarded.php";
    public static  String logout=baseUrl+"logout.php";
    public static  String userguide=baseUrl+"userguide.php";
    public static  String about=baseUrl+"about.php";
    public static  String profile=baseUrl+"profile.php";


    public static  String visitcust=baseUrl+"customer_visit.php";
    public static  String ordercust=baseUrl+"customer_order.php";



    /**
     * The payment fields start with a capital letter, unlike the rest, and references must use
     * that exact case.
     */
    public static  String Paymentall=baseUrl+"payment_all.php";
    public static  String Paymenttoday=baseUrl+"payment_today.php";
    public static  String Paymentadd=baseUrl+"payment_add.php";
    public static  String Paymentyesterday=baseUrl+"payment_yesterday.php";

    public static  String customerdoc=baseUrl+"customer_configration_document.php";
    public static  String customercompany=baseUrl+"customer_configration_company.php";
    public static  String customeraccount=baseUrl+"customer_configration_bank.php";
    public static  String customeradditional=baseUrl+"customer_configration_aditional.php";


    public static  String ordercat=baseUrl+"order_category.php";
    public static  String productcat=baseUrl+"product_category.php";
    public static  String ordermodel=baseUrl+"order_product.php";

    /**
     * From here to the end the fields use myBaseUrl, so changing the sifon.api root does not move
     * them.
     */
    public static  String complaint=myBaseUrl+"app_complain.php";
    public static  String crm=myBaseUrl+"app_crm.php";
    public static  String outstanding=myBaseUrl+"app_outstanding.php";
    public static  String work=myBaseUrl+"app_work.php";
    public static  String pdf=myBaseUrl+"app_pdf.php";

}
