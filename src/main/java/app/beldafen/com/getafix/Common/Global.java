/*
 * Holds the state the screens share: the customer and vehicle being served, the estimate form with
 * its notes and pictures, the job, invoice and treatment being edited, the dashboard counts and
 * the report page. Lib's preparation methods clear and fill much of it: ResetEstimate and
 * CleanMemoryEstimates clear the estimate values and pictures, MakeEstimateUpdateReady refills
 * them from the server reply, and MakeJobEditReady copies the job lists into temp tables. The
 * picture fields start null rather than empty.
 */
package app.beldafen.com.getafix.Common;

import android.graphics.Bitmap;

import app.beldafen.com.getafix.modules.CustomerClass;
import app.beldafen.com.getafix.modules.EstimatesHeaderClass;
import app.beldafen.com.getafix.modules.InvoiceHeaderClass;
import app.beldafen.com.getafix.modules.JobDetailClass;
import app.beldafen.com.getafix.modules.JobHeaderClass;
import app.beldafen.com.getafix.modules.TreatmentDetail;
import app.beldafen.com.getafix.modules.TreatmentHeader;

import java.util.ArrayList;

/**
 * Values handed from one screen to the next. Every field is static, so a value stays until some
 * screen overwrites it. Strings start as "" and lists as empty lists, so a screen opened before
 * anything was chosen reads empty values instead of null.
 */
public class Global {

    // Customer being estimated or edited.
    public static String CustomerCodeForEstimate = "";
    public static String CustomerCodeToEdit = "";
    public static String CustomerEditMode = "";
    public static String CustomerEmail = "";
    public static String CustomerPhone = "";
    public static String SecondaryPhone = "";
    /**
     * Insurance values survive ResetEstimate; on an update load, each one keeps its current value
     * when the reply lacks the matching insurance_issuer or insurance_policy_* field.
     */
    public static String InsuranceIssuer = "";
    public static String InsurancePolicyNo = "";
    public static String InsuranceFromDate = "";
    public static String InsuranceToDate = "";
    public static String VehicleMake = "";
    public static String VehicleModel = "";
    public static String LoggedInUserID = "";

    // Estimate form. Lib.MakeEstimateAdditionReady clears these, Lib.MakeEstimateUpdateReady
    // fills them from the saved estimate.
    public static String EstimateEditMode = "";        // NEW or UPDATE
    /**
     * Emptied by MakeEstimateAdditionReady, but left as it is by ResetEstimate and by the update
     * load.
     */
    public static String EstimateCodeToEdit = "";
    /**
     * Lib.WaterMarkRegistration writes this in red on the vehicle outline, followed by the tag
     * when one is given.
     */
    public static String EstimateCarRegistrationNo = "";
    public static String ExternalEstimateNumber = "";
    public static String EstimateSaveMethod = "";      // S = save, E = save and send
    public static String EstimateDate = "";
    public static String EstimatedDateTime = "";
    public static String OdometerReadingForEstimate = "";
    /**
     * Parsed from the reply's trimmed fuel_indicator_value; text that is not a whole number, such
     * as "3.5" or "", gives 0.
     */
    public static int FuelIndicatorForEstimate = 0;
    public static String UserEstimatedAmount = "";
    public static String TotalEstimatedAmount = "";
    public static String AdvanceAmount = "";
    public static String InternalReferenceNumber = "";
    public static String InternalComments = "";
    public static String IsCustomerApprovalDone = "";
    /**
     * Both are "N" after ResetEstimate, and they stay "N" when the reply lacks
     * customer_approval_isdone or is_test_drive_done.
     */
    public static String IsTestDriveDone = "";
    public static String Estimate_done_by = "";
    /**
     * Like InternalReferenceNumber and InternalComments, this is cleared for a new estimate but
     * kept through an update load whose reply lacks job_type.
     */
    public static String JobType = "";
    public static String AuxilaryCode = "";
    /**
     * ResetEstimate empties it, and the update load fills only CommentsCompliantsForEstimate (from
     * carcondition_compliant), so it is empty after a saved estimate is loaded.
     */
    public static String CheckedCompliantsForEstimate = "";
    public static String CommentsCompliantsForEstimate = "";
    /**
     * Name of the stored picture, fetched from ESTIMATE_PICTURES_URL plus this name; "" means the
     * reply named none, and signatureBitmap then falls back to the in-memory signatureBitmaptemp.
     */
    public static String CustomerSignatureFile = "";
    public static String CarServiceCalledFrom = "";
    /**
     * Reset to false by ResetEstimate for every new or loaded estimate.
     */
    public static boolean consentClicked = false;
    public static ArrayList<String> CustomerComplaints = new ArrayList<String>();
    public static ArrayList<EstimatesHeaderClass> EstimateHeaderArrayToEdit = new ArrayList<EstimatesHeaderClass>();

    // Pictures of the estimate in progress.
    public static Bitmap CarScratchMarkBitmap;
    /**
     * The update load keeps the two temp pictures before ResetEstimate nulls them. When the reply
     * names no stored picture, it restores them into both the temp field and the main field.
     */
    public static Bitmap CarScratchMarkBitmaptemp;
    public static Bitmap signatureBitmap;
    public static Bitmap signatureBitmaptemp;
    public static Bitmap AdditionalImage1;
    public static Bitmap AdditionalImage2;
    public static Bitmap AdditionalImage3;
    public static Bitmap AdditionalImage4;

    // Customer, job and invoice being edited.
    public static ArrayList<CustomerClass> CustomerArrayToEdit = new ArrayList<CustomerClass>();
    /**
     * MakeJobEditReady copies each header and detail into job_header_temp and job_detail_temp and
     * leaves these lists unchanged, so later edits here reach the temp tables only on its next
     * call.
     */
    public static ArrayList<JobHeaderClass> JobHeaderArrayToEdit = new ArrayList<JobHeaderClass>();
    public static ArrayList<JobDetailClass> JobDetailArrayToEdit = new ArrayList<JobDetailClass>();
    public static String JobCodeToEdit = "";
    public static ArrayList<InvoiceHeaderClass> InvoiceHeaderArrayToEdit = new ArrayList<InvoiceHeaderClass>();
    public static String InvoiceJobCodeToEdit = "";
    public static String InvoiceSaveMethod = "";

    // Treatments.
    public static ArrayList<TreatmentHeader> TreatmentHeaderArrayToEdit = new ArrayList<TreatmentHeader>();
    public static ArrayList<TreatmentDetail> TreatmentDetailArrayToEdit = new ArrayList<TreatmentDetail>();
    public static ArrayList<TreatmentDetail> TreatmentExteriorDetailArrayToEdit = new ArrayList<TreatmentDetail>();
    public static ArrayList<TreatmentDetail> TreatmentExteriorDetailArrayToEditTest = new ArrayList<TreatmentDetail>();
    public static ArrayList<TreatmentDetail> TreatmentInteriorDetailArrayToEdit = new ArrayList<TreatmentDetail>();
    public static String treatment_customer_code = "";
    public static String treatment_job_code = "";
    public static String dealer_code = "";

    // Dashboard job counters.
    public static Integer pending_value = 0;
    public static Integer progress_value = 0;
    public static Integer completed_value = 0;

    // Page shown by ReportMainActivity.
    public static String REPORT_ACTIVITY_TITLE = "";
    public static String REPORT_ACTIVITY_URL = "";
    public static String REPORT_ACTIVITY_MESSAGE = "";
}
