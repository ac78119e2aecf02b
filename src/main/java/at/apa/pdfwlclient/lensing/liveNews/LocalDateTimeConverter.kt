package at.apa.pdfwlclient.lensing.liveNews

/**
 * The type-converter holder LiveNewsRoomDatabase names in @TypeConverters. No stored column has a
 * date type (dates are text), so it converts nothing.
 */
class LocalDateTimeConverter
