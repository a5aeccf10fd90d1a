/*
 * Builds the data-layer objects the app uses to reach its REST backend and, for address lookup, an
 * external geocoding service. Each public static factory creates a new model or Store and attaches
 * one or more readable or writable sources. Each source fixes the endpoint URL, JSON format, HTTP
 * method, serializer, deserializers and whether the request is authenticated, and nothing is
 * cached between calls. Backend paths are appended to getApiServer and push-subscription paths to
 * getSubscriptionUrl, both picked from the application's build configuration at the moment a
 * factory runs. Each public String constant is the name passed to the constructor of the object
 * built just below it.
 */
package com.taltevio.groundlinktest;

import android.content.Context;

import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlinktest.data.deserializers.AccountDeserializer;
import com.taltevio.groundlinktest.data.deserializers.AirlinesDeserializer;
import com.taltevio.groundlinktest.data.deserializers.AsapDriversDeserializer;
import com.taltevio.groundlinktest.data.deserializers.BookingDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CancellationDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CarClassesDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CreditCardDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CreditDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CurrentCustomerJobsDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CustomerDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CustomerInvitationCodeDeserializer;
import com.taltevio.groundlinktest.data.deserializers.DriverLocationDeserializer;
import com.taltevio.groundlinktest.data.deserializers.ETADeserializer;
import com.taltevio.groundlinktest.data.deserializers.GeoCodingDeserializer;
import com.taltevio.groundlinktest.data.deserializers.InviteCodeUsedDeserializer;
import com.taltevio.groundlinktest.data.deserializers.JobDeserializer;
import com.taltevio.groundlinktest.data.deserializers.LimoResultsDeserializer;
import com.taltevio.groundlinktest.data.deserializers.OauthTokenDeserializer;
import com.taltevio.groundlinktest.data.deserializers.PromoCodeDeserializer;
import com.taltevio.groundlinktest.data.deserializers.ReceiptDeserializer;
import com.taltevio.groundlinktest.data.deserializers.ReservationTimeDeserializer;
import com.taltevio.groundlinktest.data.deserializers.RidesDeserializer;
import com.taltevio.groundlinktest.data.deserializers.UpdateDeserializer;
import com.taltevio.groundlinktest.data.models.Account;
import com.taltevio.groundlinktest.data.models.Airline;
import com.taltevio.groundlinktest.data.models.AsapDrivers;
import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.Cancellation;
import com.taltevio.groundlinktest.data.models.CarClass;
import com.taltevio.groundlinktest.data.models.Credit;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.ETA;
import com.taltevio.groundlinktest.data.models.Email;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.OauthToken;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.taltevio.groundlinktest.data.models.RateMyRide;
import com.taltevio.groundlinktest.data.models.Receipt;
import com.taltevio.groundlinktest.data.models.ReservationTime;
import com.taltevio.groundlinktest.data.models.Ride;
import com.taltevio.groundlinktest.data.models.Subscription;
import com.taltevio.groundlinktest.data.models.Update;
import com.taltevio.groundlinktest.data.serializers.ApplyInvitationCodeSerializer;
import com.taltevio.groundlinktest.data.serializers.BookingSerializer;
import com.taltevio.groundlinktest.data.serializers.CancellationSerializer;
import com.taltevio.groundlinktest.data.serializers.CreditCardSerializer;
import com.taltevio.groundlinktest.data.serializers.CustomerSerializer;
import com.taltevio.groundlinktest.data.serializers.ETASerializer;
import com.taltevio.groundlinktest.data.serializers.EmailSerialier;
import com.taltevio.groundlinktest.data.serializers.LimoResultsSerializer;
import com.taltevio.groundlinktest.data.serializers.PromoCodeSerializer;
import com.taltevio.groundlinktest.data.serializers.RateMyRideSerializer;
import com.taltevio.groundlinktest.data.serializers.SubscriptionSerializer;
import com.taltevio.groundlinktest.generated.deserializers.BookingErrorDeserializer;
import com.taltevio.groundlinktest.generated.deserializers.GroundlinkErrorDeserializer;

import hr.taltevio.data.core.Format;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.serialization.JsonSerializer;
import hr.taltevio.io.RestClient;

/**
 * Has only static members and keeps no state of its own, so two calls to the same factory return
 * two independent objects, each with freshly created sources and serializers.
 */
public class Data {

    /**
     * Base URLs end without a trailing slash because every path appended to them in this class
     * begins with one; adding a slash here would produce double slashes in every endpoint.
     */
    public static final String PRODUCTION_API_SERVER = "https://api.carservice.example/v1.00";

    public static final String STAGING_API_SERVER = "https://api.qa.carservice.example/v1.00";

    public static final String DEBUG_API_SERVER = "http://apitest.carservice.example/v1.00";

    /**
     * Subscription bases are used as they are for subscribing, and with "/:type/:token" appended
     * for unsubscribing, so they must also stay free of a trailing slash.
     */
    public static final String PRODUCTION_SUBSCRIPTION_URL = "https://stream.carservice.example/users/connectors";

    public static final String STAGING_SUBSCRIPTION_URL = "https://stream.qa.carservice.example/users/messages";

    public static final String DEBUG_SUBSCRIPTION_URL = "https://streamtest.carservice.example/users/connectors";

    /**
     * Maps the build configuration to a base URL: DEVELOPMENT gives the debug server, STAGING the
     * staging server, and PRODUCTION or any other value the production server. Factories
     * concatenate its result into a plain String before passing it to create, so a source keeps
     * the server it was built with even if the configuration changes later.
     */
    private static String getApiServer() {
        switch (GroundlinkApplication.getConfiguration()) {
            case DEVELOPMENT:
                return DEBUG_API_SERVER;
            case STAGING:
                return STAGING_API_SERVER;
            case PRODUCTION:
            // The default shares the PRODUCTION branch, so a configuration value added later
            // without its own case still resolves to a non-null URL instead of leaving the switch
            // with no return.
            default:
                return PRODUCTION_API_SERVER;
        }
    }

    /**
     * Same selection as getApiServer, applied to the push-subscription endpoint. getSubscription
     * calls it once per source, so both of its sources agree as long as the configuration does not
     * change between those two calls.
     */
    private static String getSubscriptionUrl() {
        switch (GroundlinkApplication.getConfiguration()) {
            case DEVELOPMENT:
                return DEBUG_SUBSCRIPTION_URL;
            case STAGING:
                return STAGING_SUBSCRIPTION_URL;
            case PRODUCTION:
            default:
                return PRODUCTION_SUBSCRIPTION_URL;
        }
    }

    /**
     * Name of the forward-geocoding store; the reverse-geocoding store built further down is
     * created without a name.
     */
    public static final String GEOCODE = "geocode";

    /**
     * Forward geocoding goes to an external service instead of getApiServer, so the build
     * configuration does not change its endpoint, and it is sent with authentication off.
     */
    public static Store<AddressItem> getGeoCoding(Context context) {
        final Store<AddressItem> geoCoding = new Store<>(GEOCODE);

        // A POST WritableSource is installed as the read source, and a form-encoded UTF-8 content
        // type is set explicitly even though the response is parsed as JSON.
        final WritableSource geocodingSource = WritableSource.create("http://maps.googleapis.com/maps/api/geocode/json?sensor=true", Format.JSON, context, RestClient.HttpMethod.POST);
        geocodingSource.setDeserializer(new GeoCodingDeserializer());
        geocodingSource.setAuthenticate(false);
        geocodingSource.setContentType("application/x-www-form-urlencoded; charset=utf-8");

        geoCoding.setReadSource(geocodingSource);

        return geoCoding;
    }

    /**
     * Uses the same endpoint and GeoCodingDeserializer as getGeoCoding, but through a plain
     * ReadableSource with no method or content type set, and its Store is created with the
     * no-argument constructor.
     */
    public static Store<AddressItem> getReverseGeocoding(Context context) {
        final Store<AddressItem> revGeoCoding = new Store<>();

        final ReadableSource revGeocodingSource = ReadableSource.create("http://maps.googleapis.com/maps/api/geocode/json?sensor=true", Format.JSON, context);
        revGeocodingSource.setDeserializer(new GeoCodingDeserializer());
        revGeocodingSource.setAuthenticate(false);

        revGeoCoding.setReadSource(revGeocodingSource);

        return revGeoCoding;
    }

    public static final String AIRLINES = "airlines";

    /**
     * Reads a reference dictionary from the backend with authentication off; it follows the same
     * pattern as getCarClasses and differs from it only in the path, deserializer and name.
     */
    public static Store<Airline> getAirlines(Context context) {
        Store<Airline> airlines = new Store<Airline>(AIRLINES);

        ReadableSource airlinesSource = ReadableSource.create(getApiServer() + "/dictionaries/airlines.json", Format.JSON, context);
        airlinesSource.setDeserializer(new AirlinesDeserializer());
        airlinesSource.setAuthenticate(false);

        airlines.setReadSource(airlinesSource);

        return airlines;
    }

    public static final String CAR_CLASSES = "car_classes";

    /**
     * Car-class dictionary read with authentication off; the Store is filled through
     * CarClassesDeserializer.
     */
    public static Store<CarClass> getCarClasses(Context context) {
        Store<CarClass> carClasses = new Store<>(CAR_CLASSES);

        ReadableSource carClassesSource = ReadableSource.create(getApiServer() + "/dictionaries/car_classes.json", Format.JSON, context);
        carClassesSource.setDeserializer(new CarClassesDeserializer());
        carClassesSource.setAuthenticate(false);

        carClasses.setReadSource(carClassesSource);

        return carClasses;
    }

    public static final String CUSTOMER = "customer";

    /**
     * One Customer carries four sources: an authenticated read and an authenticated PUT update of
     * /customers/:customer_id.json, an unauthenticated POST registration to /customers.json, and
     * an unauthenticated POST password reset. The :customer_id token is left literally in the URL,
     * because nothing in this method fills it in.
     */
    public static Customer getCustomer(Context context) {
        Customer customer = new Customer(CUSTOMER);

        ReadableSource customerReadSource = ReadableSource.create(getApiServer() + "/customers/:customer_id.json", Format.JSON, context);
        customerReadSource.setDeserializer(new CustomerDeserializer());
        customerReadSource.setAuthenticate(true);

        customer.setReadSource(customerReadSource);

        // Registration gives JsonSerializer exactly six field names, so a new sign-up field has to
        // be added to that list. It is the only Customer source that has
        // GroundlinkErrorDeserializer set, for decoding the error responses the server returns on
        // a failed sign-up.
        WritableSource customerRegisterSource = WritableSource.create(getApiServer() + "/customers.json", Format.JSON, context, RestClient.HttpMethod.POST);
        customerRegisterSource.setDeserializer(new CustomerDeserializer());
        customerRegisterSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        customerRegisterSource.setSerializer(new JsonSerializer("first_name", "last_name", "cell_phone", "email", "password", "invitation_code"));
        customerRegisterSource.setHttpMethod(RestClient.HttpMethod.POST);
        customerRegisterSource.setAuthenticate(false);

        customer.setRegisterSource(customerRegisterSource);

        // Update sends its body through CustomerSerializer instead of a fixed field list and
        // decodes the reply with the same CustomerDeserializer as the read source.
        WritableSource customerUpdateSource = WritableSource.create(getApiServer() + "/customers/:customer_id.json", Format.JSON, context, RestClient.HttpMethod.PUT);
        customerUpdateSource.setDeserializer(new CustomerDeserializer());
        customerUpdateSource.setSerializer(new CustomerSerializer());
        customerUpdateSource.setHttpMethod(RestClient.HttpMethod.PUT);
        customerUpdateSource.setAuthenticate(true);

        customer.setUpdateSource(customerUpdateSource);

        // Password reset is given only the "email" field to serialize, and it is the only one of
        // the four Customer sources that has no deserializer set.
        final WritableSource customerForgotPasswordSource = WritableSource.create(getApiServer() + "/customers/reset_password", Format.JSON, context, RestClient.HttpMethod.POST);
        customerForgotPasswordSource.setSerializer(new JsonSerializer("email"));
        customerForgotPasswordSource.setHttpMethod(RestClient.HttpMethod.POST);
        customerForgotPasswordSource.setAuthenticate(false);

        customer.setForgotPasswordSource(customerForgotPasswordSource);

        return customer;
    }

    public static final String OAUTH_TOKEN = "oauth_token";

    /**
     * The token is read from the authorize path with authentication off, and the OauthToken object
     * keeps it as its read source.
     */
    public static OauthToken getOauthToken(Context context) {
        OauthToken oauthToken = new OauthToken(OAUTH_TOKEN);

        ReadableSource oauthTokenSource = ReadableSource.create(getApiServer() + "/oauth/authorize", Format.JSON, context);
        oauthTokenSource.setDeserializer(new OauthTokenDeserializer());
        oauthTokenSource.setAuthenticate(false);

        oauthToken.setReadSource(oauthTokenSource);

        return oauthToken;
    }

    public static final String PROMO_CODE = "promo_code";

    /**
     * Checking a promo code is an authenticated POST whose path carries the :invitation_code
     * token. The request body from PromoCodeSerializer, the PromoCodeDeserializer result and the
     * shared error deserializer all sit on the single source installed through setReadSource.
     */
    public static PromoCode getPromoCode(Context context) {
        PromoCode promoCode = new PromoCode(PROMO_CODE);

        final WritableSource promoCodeSource = WritableSource.create(getApiServer() + "/customers/promo_codes/:invitation_code/check.json", Format.JSON, context, RestClient.HttpMethod.POST);
        promoCodeSource.setSerializer(new PromoCodeSerializer());
        promoCodeSource.setDeserializer(new PromoCodeDeserializer());
        promoCodeSource.setHttpMethod(RestClient.HttpMethod.POST);
        promoCodeSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        promoCodeSource.setAuthenticate(true);

        promoCode.setReadSource(promoCodeSource);
        return promoCode;
    }

    public static final String CREDIT_CARD = "credit_card";

    /**
     * Three sources, all authenticated and using CreditCardSerializer or CreditCardDeserializer
     * where they have one. Create posts to the customer's card collection under :customer_id,
     * while update and read both target the single-card path under :credit_card_id.
     */
    public static CreditCard getCreditCard(Context context) {
        CreditCard creditCard = new CreditCard(CREDIT_CARD);

        // Create is configured with both a serializer and a deserializer, so the card the server
        // sends back in its reply is decoded after posting.
        final WritableSource creditCardCreateSource = WritableSource.create(getApiServer() + "/customers/:customer_id/credit_cards.json", Format.JSON, context, RestClient.HttpMethod.POST);
        creditCardCreateSource.setSerializer(new CreditCardSerializer());
        creditCardCreateSource.setDeserializer(new CreditCardDeserializer());
        creditCardCreateSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        creditCardCreateSource.setHttpMethod(RestClient.HttpMethod.POST);
        creditCardCreateSource.setAuthenticate(true);

        creditCard.setCreateSource(creditCardCreateSource);

        final WritableSource creditCardUpdateSource = WritableSource.create(getApiServer() + "/credit_cards/:credit_card_id.json", Format.JSON, context, RestClient.HttpMethod.POST);
        creditCardUpdateSource.setSerializer(new CreditCardSerializer());
        creditCardUpdateSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        creditCardUpdateSource.setHttpMethod(RestClient.HttpMethod.PUT);
        creditCardUpdateSource.setAuthenticate(true);

        creditCard.setUpdateSource(creditCardUpdateSource);

        // Read shares its exact URL with the update source; they differ only in the source type
        // and in which codec each one gets.
        final ReadableSource creditCardReadSource = ReadableSource.create(getApiServer() + "/credit_cards/:credit_card_id.json", Format.JSON, context);
        creditCardReadSource.setDeserializer(new CreditCardDeserializer());
        creditCardReadSource.setAuthenticate(true);

        creditCard.setReadSource(creditCardReadSource);

        return creditCard;
    }

    public static final String RECEIPT = "receipt";

    /**
     * The receipts path has no id token, so this authenticated read is not built around a specific
     * customer or job id in the URL.
     */
    public static Receipt getReceipt(Context context) {

        Receipt receipt = new Receipt(RECEIPT);
        final ReadableSource receiptSource = ReadableSource.create(getApiServer() + "/receipts.json", Format.JSON, context);
        receiptSource.setDeserializer(new ReceiptDeserializer());
        receiptSource.setAuthenticate(true);

        receipt.setReadSource(receiptSource);
        return receipt;
    }

    public static final String ASAP_DRIVERS = "asap_drivers";

    /**
     * Reads the ASAP drivers endpoint with authentication off, unlike most other dispatch and
     * customer reads in this class.
     */
    public static AsapDrivers getAsapDrivers(Context context) {
        AsapDrivers asapDrivers = new AsapDrivers(ASAP_DRIVERS);

        final ReadableSource asapDriversSource = ReadableSource.create(getApiServer() + "/dispatch/drivers/waiting/asap/temp", Format.JSON, context);
        asapDriversSource.setDeserializer(new AsapDriversDeserializer());
        asapDriversSource.setAuthenticate(false);

        asapDrivers.setReadSource(asapDriversSource);

        return asapDrivers;
    }

    public static final String CURRENT_CUSTOMER_JOBS = "current_customer_jobs";

    /**
     * Authenticated read of the customer's current jobs into a Store of Job; the :customer_id
     * token stays in the path as written.
     */
    public static Store<Job> getCurrentCustomerJobs(Context context) {
        Store<Job> currentCustomerJobs = new Store<Job>(CURRENT_CUSTOMER_JOBS);

        ReadableSource currentCustomerJobsSource = ReadableSource.create(getApiServer() + "/customers/:customer_id/current.json", Format.JSON, context);
        currentCustomerJobsSource.setDeserializer(new CurrentCustomerJobsDeserializer());
        currentCustomerJobsSource.setAuthenticate(true);

        currentCustomerJobs.setReadSource(currentCustomerJobsSource);
        return currentCustomerJobs;
    }

    public static final String CUSTOMER_INVITATION_CODE = "customer_invitation_code";

    /**
     * A WritableSource created with the GET method is installed as the read source. It is
     * authenticated and decoded with CustomerInvitationCodeDeserializer.
     */
    public static PromoCode getCustomerInvitationCode(Context context) {
        PromoCode customerInvitationCode = new PromoCode(CUSTOMER_INVITATION_CODE);

        final WritableSource customerInvitationCodeSource = WritableSource.create(getApiServer() + "/customers/:customer_id/promo_codes/invitation_code.json", Format.JSON, context, RestClient.HttpMethod.GET);
        customerInvitationCodeSource.setAuthenticate(true);
        customerInvitationCodeSource.setDeserializer(new CustomerInvitationCodeDeserializer());

        customerInvitationCode.setReadSource(customerInvitationCodeSource);

        return customerInvitationCode;
    }

    /**
     * The stored name is "invitation_code", which also matches the placeholder token used in the
     * promo-code check path.
     */
    public static final String CHECK_INVITATION_CODE = "invitation_code";

    /**
     * The path mirrors the promo-code check shape but sits under invitation_codes. Only the
     * authenticate flag is configured on this source, and it is created with POST.
     */
    public static PromoCode getCheckInvitationCode(Context context) {
        PromoCode checkInvitationCode = new PromoCode(CHECK_INVITATION_CODE);

        final WritableSource checkInvitationCodeSource = WritableSource.create(getApiServer() + "/customers/invitation_codes/:invitation_code/check.json", Format.JSON, context, RestClient.HttpMethod.POST);
        checkInvitationCodeSource.setAuthenticate(true);

        checkInvitationCode.setReadSource(checkInvitationCodeSource);

        return checkInvitationCode;
    }

    public static final String PROMO_CODE_USED = "promo_code_used";

    /**
     * Authenticated read of the invitation-code-used endpoint, with InviteCodeUsedDeserializer for
     * success and the shared error deserializer for failure. The result comes back as a PromoCode
     * named PROMO_CODE_USED.
     */
    public static PromoCode getCustomerUsedInvitationCode(Context context) {
        PromoCode promoCodeUsed = new PromoCode(PROMO_CODE_USED);

        final ReadableSource promoCodeUsedSource = ReadableSource.create(getApiServer() + "/customers/:customer_id/invitation_code/used", Format.JSON, context);
        promoCodeUsedSource.setDeserializer(new InviteCodeUsedDeserializer());
        promoCodeUsedSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        promoCodeUsedSource.setAuthenticate(true);

        promoCodeUsed.setReadSource(promoCodeUsedSource);

        return promoCodeUsed;
    }

    public static final String APPLY_PROMO_CODE = "apply_promo_code";

    /**
     * Authenticated POST whose body comes from ApplyInvitationCodeSerializer. Failures are decoded
     * with the shared error deserializer, and no success deserializer is set.
     */
    public static PromoCode getApplyCustomerInvitationCode(Context context) {
        PromoCode applyPromoCode = new PromoCode(APPLY_PROMO_CODE);

        final WritableSource applyPromoCodeSource = WritableSource.create(getApiServer() + "/customers/:customer_id/invitation_code/apply", Format.JSON, context, RestClient.HttpMethod.POST);
        applyPromoCodeSource.setSerializer(new ApplyInvitationCodeSerializer());
        applyPromoCodeSource.setErrorDeserializer(new GroundlinkErrorDeserializer());
        applyPromoCodeSource.setAuthenticate(true);

        applyPromoCode.setReadSource(applyPromoCodeSource);

        return applyPromoCode;
    }

    public static final String LIMO_RESULTS = "limo_results";

    /**
     * The search is an authenticated POST. Criteria are written by LimoResultsSerializer and the
     * response is decoded by LimoResultsDeserializer into the Store of LimoResult.
     */
    public static Store<LimoResult> getLimoResults(Context context) {
        Store<LimoResult> limoResults = new Store<LimoResult>(LIMO_RESULTS);

        final WritableSource limoResultsSource = WritableSource.create(getApiServer() + "/search.json", Format.JSON, context, RestClient.HttpMethod.POST);
        limoResultsSource.setDeserializer(new LimoResultsDeserializer());
        limoResultsSource.setSerializer(new LimoResultsSerializer());
        limoResultsSource.setHttpMethod(RestClient.HttpMethod.POST);
        limoResultsSource.setAuthenticate(true);

        limoResults.setReadSource(limoResultsSource);

        return limoResults;
    }

    public static final String BOOKING = "booking";

    /**
     * The booking source is the only one here that uses BookingErrorDeserializer instead of the
     * shared error deserializer. It is an authenticated POST that serializes the booking and
     * decodes the created booking from the reply.
     */
    public static Booking getBooking(Context context) {
        Booking booking = new Booking(BOOKING);

        final WritableSource bookingSource = WritableSource.create(getApiServer() + "/bookings.json", Format.JSON, context, RestClient.HttpMethod.POST);
        bookingSource.setDeserializer(new BookingDeserializer());
        bookingSource.setErrorDeserializer(new BookingErrorDeserializer());
        bookingSource.setSerializer(new BookingSerializer());
        bookingSource.setHttpMethod(RestClient.HttpMethod.POST);
        bookingSource.setAuthenticate(true);

        booking.setReadSource(bookingSource);

        return booking;
    }

    public static final String JOB = "job";

    public static final String CURRENT_JOB = "current_job";

    /**
     * Authenticated read of a single job by the :job_id token, decoded with JobDeserializer.
     */
    public static Job getJob(Context context) {
        Job job = new Job(JOB);

        final ReadableSource jobSource = ReadableSource.create(getApiServer() + "/jobs/:job_id.json", Format.JSON, context);
        jobSource.setDeserializer(new JobDeserializer());
        jobSource.setAuthenticate(true);

        job.setReadSource(jobSource);

        return job;
    }

    public static final String SUBSCRIPTION = "subscription";

    /**
     * Subscribe and unsubscribe use the configuration-dependent subscription host, not the API
     * server. Subscribe posts a body from SubscriptionSerializer, and unsubscribe sends DELETE to
     * the same base with the type and token in the path.
     */
    public static Subscription getSubscription(Context context) {
        Subscription subscription = new Subscription(SUBSCRIPTION);

        final WritableSource subscribeSource = WritableSource.create(getSubscriptionUrl(), Format.JSON, context, RestClient.HttpMethod.POST);
        subscribeSource.setSerializer(new SubscriptionSerializer());
        subscribeSource.setAuthenticate(true);

        // The unsubscribe source has no serializer or deserializer set, because everything it
        // needs is carried by the :type and :token segments of the path.
        final WritableSource unsubscribeSource = WritableSource.create(getSubscriptionUrl() + "/:type/:token", Format.JSON, context, RestClient.HttpMethod.DELETE);
        unsubscribeSource.setAuthenticate(true);

        subscription.setSubscribeSource(subscribeSource);

        subscription.setUnsubscribeSource(unsubscribeSource);

        return subscription;
    }

    public static final String CREDITS = "credits";

    /**
     * Both sources are built from the same /customers/:id/credits.json path. The read source is
     * the one configured with CreditDeserializer and authentication, and the second is installed
     * as the history source.
     */
    public static Credit getCredit(Context context) {
        Credit credit = new Credit(CREDITS);

        ReadableSource creditSource = ReadableSource.create(getApiServer() + "/customers/:id/credits.json", Format.JSON, context);
        ReadableSource creditHistorySource = ReadableSource.create(getApiServer() + "/customers/:id/credits.json", Format.JSON, context);

        creditSource.setDeserializer(new CreditDeserializer());
        creditSource.setAuthenticate(true);

        credit.setReadSource(creditSource);
        credit.setGetHistorySource(creditHistorySource);

        return credit;
    }

    public static final String PAST_RIDES = "past_rides";

    /**
     * Past, pending and cancelled rides share RidesDeserializer and authentication and differ only
     * in path and store name. A change to how rides are parsed therefore affects all three lists.
     */
    public static Store<Ride> getPastRides(Context context) {
        Store<Ride> pastRides = new Store<Ride>(PAST_RIDES);
        ReadableSource pastRidesSource = ReadableSource.create(getApiServer() + "/customers/:id/past.json", Format.JSON, context);
        pastRidesSource.setDeserializer(new RidesDeserializer());
        pastRidesSource.setAuthenticate(true);
        pastRides.setReadSource(pastRidesSource);

        return pastRides;
    }

    public static final String PENDING_RIDES = "pending_rides";

    public static Store<Ride> getPendingRides(Context context) {
        Store<Ride> pendingRides = new Store<Ride>(PENDING_RIDES);
        ReadableSource pendingRidesSource = ReadableSource.create(getApiServer() + "/customers/:id/pending.json", Format.JSON, context);
        pendingRidesSource.setDeserializer(new RidesDeserializer());
        pendingRidesSource.setAuthenticate(true);
        pendingRides.setReadSource(pendingRidesSource);

        return pendingRides;
    }

    public static final String CANCELED_RIDES = "canceled_rides";

    /**
     * The cancelled list sits under /jobs in the path, unlike the past and pending lists, which
     * hang directly off the customer path.
     */
    public static Store<Ride> getCanceledRides(Context context) {
        Store<Ride> canceledRides = new Store<Ride>(CANCELED_RIDES);
        ReadableSource canceledRidesSource = ReadableSource.create(getApiServer() + "/customers/:id/jobs/cancelled.json", Format.JSON, context);
        canceledRidesSource.setDeserializer(new RidesDeserializer());
        canceledRidesSource.setAuthenticate(true);
        canceledRides.setReadSource(canceledRidesSource);

        return canceledRides;
    }

    /**
     * The constant shares its name with the ETA model type. Java keeps type names and field names
     * in separate namespaces, so new ETA(ETA) below resolves to the class for the constructor and
     * to this String for the argument.
     */
    public static final String ETA = "eta";

    /**
     * The estimate is an authenticated POST: ETASerializer writes the request and ETADeserializer
     * reads the estimate back, both on the one read source.
     */
    public static ETA getETA(Context context) {
        ETA eta = new ETA(ETA);

        WritableSource etaSource = WritableSource.create(getApiServer() + "/directions/eta.json", Format.JSON, context, RestClient.HttpMethod.POST);
        etaSource.setDeserializer(new ETADeserializer());
        etaSource.setSerializer(new ETASerializer());
        etaSource.setAuthenticate(true);

        eta.setReadSource(etaSource);

        return eta;
    }

    public static final String ACCOUNTS = "accounts";

    /**
     * Authenticated read of the customer's accounts under the :id token, decoded into a Store of
     * Account.
     */
    public static Store<Account> getAccounts(Context context) {
        Store<Account> accounts = new Store<Account>(ACCOUNTS);
        ReadableSource accountSource = ReadableSource.create(getApiServer() + "/customers/:id/accounts.json", Format.JSON, context);
        accountSource.setDeserializer(new AccountDeserializer());
        accountSource.setAuthenticate(true);
        accounts.setReadSource(accountSource);

        return accounts;
    }

    public static final String DRIVER_LOCATION = "driver_location";

    /**
     * Reads the last recorded position for the driver given by the :driver_id token, and the
     * Driver object carries it as its read source.
     */
    public static Driver getDriverLocation(Context context) {
        Driver driver = new Driver(DRIVER_LOCATION);

        ReadableSource driverSource = ReadableSource.create(getApiServer() + "/dispatch/drivers/:driver_id/positions/last.json", Format.JSON, context);
        driverSource.setDeserializer(new DriverLocationDeserializer());
        driverSource.setAuthenticate(true);

        driver.setReadSource(driverSource);

        return driver;
    }

    public static final String RATE_MY_RIDE = "rate_my_ride";

    /**
     * Rating is an authenticated POST under :driver_id, with a RateMyRideSerializer body and no
     * deserializer set.
     */
    public static RateMyRide getRateMyRide(Context context) {
        RateMyRide rate = new RateMyRide(RATE_MY_RIDE);

        WritableSource rateMyRideSource = WritableSource.create(getApiServer() + "/drivers/:driver_id/ratings", Format.JSON, context, RestClient.HttpMethod.POST);
        rateMyRideSource.setSerializer(new RateMyRideSerializer());
        rateMyRideSource.setHttpMethod(RestClient.HttpMethod.POST);

        rateMyRideSource.setAuthenticate(true);

        rate.setReadSource(rateMyRideSource);

        return rate;
    }

    public static final String CANCEL_JOB = "cancel_job";

    /**
     * Cancelling posts a serialized request for the :job_id token and decodes the reply with
     * CancellationDeserializer.
     */
    public static Cancellation getCancellation(Context context) {
        Cancellation cancellation = new Cancellation(CANCEL_JOB);

        WritableSource cancellationSource = WritableSource.create(getApiServer() + "/jobs/:job_id/cancellation.json", Format.JSON, context, RestClient.HttpMethod.POST);
        cancellationSource.setDeserializer(new CancellationDeserializer());
        cancellationSource.setSerializer(new CancellationSerializer());
        cancellationSource.setAuthenticate(true);

        cancellation.setReadSource(cancellationSource);

        return cancellation;
    }

    public static final String EMAIL = "email";

    /**
     * Email availability is checked with an unauthenticated POST whose body comes from
     * EmailSerialier, a class name that is used here exactly as it is spelled.
     */
    public static Email getEmail(Context context) {
        Email email = new Email(EMAIL);

        WritableSource emailSource = WritableSource.create(getApiServer() + "/customers/email_available.json", Format.JSON, context, RestClient.HttpMethod.POST);
        emailSource.setSerializer(new EmailSerialier());
        emailSource.setAuthenticate(false);

        email.setReadSource(emailSource);

        return email;
    }

    public static final String RESERVATION_TIME = "reservation_time";

    /**
     * Authenticated read of the earliest bookable time, decoded with ReservationTimeDeserializer.
     */
    public static ReservationTime getReservationTime(Context context) {
        ReservationTime reservationTime = new ReservationTime(RESERVATION_TIME);

        ReadableSource reservationTimeSource = ReadableSource.create(getApiServer() + "/bookings/earliest_time.json", Format.JSON, context);
        reservationTimeSource.setDeserializer(new ReservationTimeDeserializer());
        reservationTimeSource.setAuthenticate(true);

        reservationTime.setReadSource(reservationTimeSource);

        return reservationTime;
    }

    public static final String AUTO_UPDATE = "auto_update";

    /**
     * The application-update check is read with authentication off, so the Update object can be
     * built and read with authentication disabled on its source.
     */
    public static Update getUpdate(Context context) {
        Update update = new Update(AUTO_UPDATE);

        ReadableSource updateSource = ReadableSource.create(getApiServer() + "/application/update.json", Format.JSON, context);
        updateSource.setDeserializer(new UpdateDeserializer());
        updateSource.setAuthenticate(false);

        update.setReadSource(updateSource);

        return update;
    }

}
