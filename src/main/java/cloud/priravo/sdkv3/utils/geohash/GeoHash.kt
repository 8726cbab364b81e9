package cloud.priravo.sdkv3.utils.geohash

/**
 * Geohash alphabet characters used in Base32 encoding are "0123456789bcdefghjkmnpqrstuvwxyz".
 * The letters "ailo" are not part of the alphabet.
 */

class GeoHash //constructs an empty Geohash
/**
 * Empty hash with zero bits; fromGeohashString starts from this and appends bits one at a time.
 */
private constructor() : Comparable<GeoHash> {

    var point: WGS84Point? = null //Geographical location associated with GeoHash
        private set

    //the series of bits defining the geoHash, stored in the | majorbit | majorbit2 .. | minor bits.. | .. major bit3|
    //the series is left justified
    private var bits: Long = 0

    //the number of valid bits - starting from the left, that contain the significant bits.
    private var significantBits: Byte = 0

    // decodeMap is read in fromGeohashString only after its GeoHash() call has run this block, so
    // the table is always filled before lookup.
    init {
        // every instance (re)fills the shared Base32 decoding table
        for (i in base32.indices)
            decodeMap[base32[i]] = i
    }

    /**
     * A Geohash is stored internally as a long. This allows a maximum of 64 Bits of precision. With Base32 encoding this gives a max length ot 12 Characters
     * This constructor initializes the geohash object based on the given parameters.
     * @param latitude
     * @param longitdue
     * @param targetPrecision the number of bits of accuracy
     */
    private constructor(latitude: Double, longitude: Double, targetPrecision: Int) : this() {

        var nTargetPrecision = targetPrecision
        //store the coordinate pair
        point = WGS84Point(latitude, longitude)

        // A long holds at most 64 bits.
        nTargetPrecision = Math.min(nTargetPrecision, MAX_BIT_PRECISION)
        var isEvenBit = true

        //create geodetic ranges
        val latitudeRange = doubleArrayOf(-90.0, 90.0)
        val longitudeRange = doubleArrayOf(-180.0, 180.0)
        // Each pass appends one bit, alternating longitude then latitude, so the 1st, 3rd, 5th...
        // bits describe longitude.
        while (this.significantBits < nTargetPrecision) {
            if (isEvenBit)
                divideRangeEncode(longitude, longitudeRange)
            else
                divideRangeEncode(latitude, latitudeRange)
            isEvenBit = !isEvenBit
        }
        //left justify the bits, so that searches can be performed on prefixes.
        this.bits = this.bits shl MAX_BIT_PRECISION - nTargetPrecision
    }

    override fun toString(): String {
        return if (significantBits % BASE32_BITS == 0)
            "" + bits.toString(2) + " -> " + toBase32()
        else
            "" + bits.toString(2) + " -> " + significantBits
    }

    // Only bits and significantBits count; point is ignored, so two coordinates in the same cell
    // give equal hashes.
    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is GeoHash && other.significantBits == significantBits && other.bits == bits -> true
    // null, or not a geohash, or doesn't match.
        else -> false
    }

    override fun hashCode(): Int {
        var result = 17
        // Fold the high half into the low half; left-justified bits keep most of the information
        // in the high 32 bits.
        result = 31 * result + (bits xor (bits ushr 32)).toInt()
        result = 31 * result + significantBits
        return result
    }

    override fun compareTo(other: GeoHash): Int {
        //compare most significant bits first, then by number of significant digits in final comparison.
        val bitsCmp = (bits xor Long.MIN_VALUE) compareTo (other.bits xor Long.MIN_VALUE)
        // Equal bit patterns fall back to length, so the shorter hash sorts first.
        return if (bitsCmp != 0)
            bitsCmp
        else
            significantBits compareTo other.significantBits
    }

    /**
     * @return the base32 String representation of this geohash
     */
    fun toBase32(): String {
        // Each character needs exactly five bits; hashes built by withCharacterPrecision or
        // fromGeohashString always pass this check.
        if (this.significantBits % BASE32_BITS != 0)
            throw IllegalStateException("Cannot convert a geohash to base32 if the precision is not a multiple of 5.")
        val buf = StringBuilder()
        var j = bits
        // Exact after the check above: 60 bits give 12 characters.
        val max = Math.ceil(significantBits.toDouble() / BASE32_BITS).toInt()
        for (i in 0 until max) {
            // Infix calls rank below -, so this is (j and FIRST_BIT_FLAGGED) ushr 59: the top five
            // bits as an index from 0 to 31.
            val pointer = (j and FIRST_BIT_FLAGGED ushr MAX_BIT_PRECISION - BASE32_BITS).toInt() // unsigned shift then convert to integer.
            buf.append(base32[pointer])
            // Move the next five bits to the top.
            j = j shl BASE32_BITS
        }
        return buf.toString()
    }

    /**
     * Method that creates a new point on the hash.
     * @param value value to be used to create the point
     * @param range range tuples where the hash is stored
     */
    private fun divideRangeEncode(value: Double, range: DoubleArray) {
        val mid = (range[0] + range[1]) / 2
        // A value exactly on the midpoint goes to the upper half, so longitude 0.0 encodes a 1 as
        // its first bit.
        if (value >= mid) {
            addOnBitToEnd()
            range[0] = mid
        } else {
            addOffBitToEnd()
            range[1] = mid
        }
    }

    /**
     * Shifts the bits left by one, sets the last bit and increments the bit count.
     */
    private fun addOnBitToEnd() {
        significantBits++
        bits = bits shl 1
        bits = bits or 0x1
    }

    /**
     * Shifts the bits left by one, leaving a zero at the end, and increments the bit count.
     */
    private fun addOffBitToEnd() {
        significantBits++
        bits = bits shl 1
    }

    companion object {

        /**
         * the first 5 bits of a long flagged: 1111 1000 ..zeros. Can be used as a mask on long operations.
         */
        private val FIRST_BIT_FLAGGED = -1L shl java.lang.Long.SIZE - 5


        /**
         * A Geohash can only be a maximum of 64 bits in precision.
         */
        private val MAX_BIT_PRECISION = 64
        /**
         * A Geohash can only be a maximum of 12 characters long.
         */
        private val MAX_CHARACTER_PRECISION = 12
        /**
         * Number of bits per Base 32 character.
         */
        private val BASE32_BITS = 5

        /**
         * The 5 bits that represent a Base32 character, from most significant to least significant bit.
         */
        private val BITS = intArrayOf(0x10, 0x08, 0x04, 0x02, 0x01)

        /**
         * Lookup table for Base32; note that the letters a,i,l,o are intentionally omitted.
         */
        private val base32 = charArrayOf(
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm',
                'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z'
        )

        /**
         * Decoding map from String to integer components of Base32
         */
        private val decodeMap = HashMap<Char, Int>()

        /**
         * Encodes the given coordinates as a geohash String.
         *
         * @param latitude
         * @param longitude
         * @param numberOfCharacters the number of **characters** to encode to.
         * @return the geohash String of the given precision
         */
        fun geoHashStringWithCharacterPrecision(latitude: Double, longitude: Double, numberOfCharacters: Int): String {
            return withCharacterPrecision(latitude, longitude, numberOfCharacters).toBase32()
        }

        /**
         * Creates a new geohash instance with the given precision.
         * Calls the constructor passing on the important parameters. Also throws an exception if there is an issue
         *
         * @param latitude
         * @param longitude
         * @param numberOfCharacters
         * @return GeoHash object with corresponding precision
         */
        fun withCharacterPrecision(latitude: Double, longitude: Double, numberOfCharacters: Int): GeoHash {
            require(numberOfCharacters <= MAX_CHARACTER_PRECISION) { "A geohash can only be $MAX_CHARACTER_PRECISION character long." }
            //5 bits per base 32 character.
            val desiredPrecision = if (numberOfCharacters * BASE32_BITS <= 60) numberOfCharacters * BASE32_BITS else 60
            return GeoHash(latitude, longitude, desiredPrecision)
        }

        /**
         * Generates a GeoHash using the given Geohash String. This indirectly calls the private constructor initializing the bit count, bit string, and point represented by the String.
         * @param geohash the geoHash string that is converted into the GeoHash object
         */

        fun fromGeohashString(geohash: String): GeoHash {
            val latRange = doubleArrayOf(-90.0, 90.0)
            val lngRange = doubleArrayOf(-180.0, 180.0)
            var isEven = true
            //initialize the current instance
            val hash = GeoHash()
            for (i in geohash.indices) {
                val c = geohash[i]
                // Only the 32 lowercase alphabet characters are keys; any other character,
                // including uppercase, throws NullPointerException.
                val cd = decodeMap[c]!!
                // Read the character's five bits most significant first; the longitude/latitude
                // alternation continues across characters.
                for (j in 0 until BASE32_BITS) {
                    val mask = BITS[j]
                    if (isEven) //if even bit then longitude bit
                        divideRangeDecode(hash, lngRange, cd and mask != 0)
                    else //if odd bit then latitude bit
                        divideRangeDecode(hash, latRange, cd and mask != 0)
                    isEven = !isEven
                }
            }
            // The point is the centre of the decoded cell, not the coordinate that was originally
            // encoded.
            val latitude = (latRange[0] + latRange[1]) / 2
            val longitude = (lngRange[0] + lngRange[1]) / 2
            hash.point = WGS84Point(latitude, longitude)
            //left justify the bits for GeoHash form.
            hash.bits = hash.bits shl MAX_BIT_PRECISION - hash.significantBits
            return hash
        }

        /**
         * Method to create a new division between latitude and longitude on the range
         * @param hash
         * @param range
         * @param b
         */
        private fun divideRangeDecode(hash: GeoHash, range: DoubleArray, b: Boolean) {
            // Mirror of divideRangeEncode: a set bit keeps the upper half.
            val mid = (range[0] + range[1]) / 2
            if (b) {
                hash.addOnBitToEnd()
                range[0] = mid
            } else {
                hash.addOffBitToEnd()
                range[1] = mid
            }
        }
    }

}
