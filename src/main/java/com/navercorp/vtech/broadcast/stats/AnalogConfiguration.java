/*
 * Holds the fixed settings the logger reads at initialization: three identifying strings, the
 * client callback and the Printer. Values are gathered by the chained Builder and checked only in
 * build(), which throws IllegalArgumentException at the first failing check, in the order
 * deviceId, serviceId, appVersion, client, printer.
 */
package com.navercorp.vtech.broadcast.stats;

public class AnalogConfiguration
{

    public final String deviceId;
    public final String serviceId;
    public final String appVersion;
    public final AnalogClient client;
    public final Printer printer;

    /**
     * All checks run before any field is assigned; for example, a builder with only deviceId set
     * fails on the serviceId check.
     */
    private AnalogConfiguration(final Builder builder)
    {
        if (!isNonEmptyString(builder.mDeviceId)) {
            throw new IllegalArgumentException("deviceId should be a non-empty string");
        }
        if (!isNonEmptyString(builder.mServiceId)) {
            throw new IllegalArgumentException("serviceId should be a non-empty string");
        }
        if (!isNonEmptyString(builder.mAppVersion)) {
            throw new IllegalArgumentException("appVersion should be a non-empty string");
        }
        if (builder.mClient == null) {
            throw new IllegalArgumentException("client should be a non-null object");
        }
        if (builder.mPrinter == null) {
            throw new IllegalArgumentException("printer should be a non-null object");
        }
        this.deviceId = builder.mDeviceId;
        this.serviceId = builder.mServiceId;
        this.appVersion = builder.mAppVersion;
        this.client = builder.mClient;
        this.printer = builder.mPrinter;
    }

    private static boolean isNonEmptyString(String input)
    {
        // Null and zero-length strings both fail; a whitespace-only string passes because only the
        // length is checked.
        return input != null && !input.isEmpty();
    }

    /**
     * Setters overwrite any earlier value and return this same builder for chaining.
     */
    public static class Builder
    {

        private String mDeviceId;
        private String mServiceId;
        private String mAppVersion;
        private AnalogClient mClient;
        private Printer mPrinter;

        public Builder setDeviceId(final String deviceId)
        {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setServiceId(final String serviceId)
        {
            mServiceId = serviceId;
            return this;
        }

        public Builder setAppVersion(final String appVersion)
        {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setClient(final AnalogClient client)
        {
            mClient = client;
            return this;
        }

        public Builder setPrinter(final Printer printer)
        {
            mPrinter = printer;
            return this;
        }

        /**
         * Each call builds from the builder's current values, so one builder can be reused after
         * more setter calls.
         */
        public AnalogConfiguration build()
        {
            return new AnalogConfiguration(this);
        }

    }

}
