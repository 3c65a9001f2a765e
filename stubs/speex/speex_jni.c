/*
 * Stand-in for the app's libspeex JNI library (com.zallarix.codec.Speex), written over
 * Debian's libspeex (narrowband, 8 kHz, 16-bit mono, 160 samples a frame).
 * Encoded stream: frames one after another, each as one length byte then the speex bits.
 * Decoded output: a 44-byte wav header, then the samples (little-endian).
 * speexEncode's arguments after the buffers are, as SpeexCodec passes them:
 * wav header size to skip, quality, sample rate, bits per sample, channels.
 */
#include <jni.h>
#include <string.h>
#include <speex/speex.h>

#define FRAME 160
#define WAV_HEADER 44
#define MAX_FRAME_BYTES 200

static int default_quality = 4;

static void put_le32(unsigned char *p, int v) {
    p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; p[2] = (v >> 16) & 0xff; p[3] = (v >> 24) & 0xff;
}

static void wav_header(unsigned char *h, int pcm_bytes) {
    memcpy(h, "RIFF", 4); put_le32(h + 4, 36 + pcm_bytes); memcpy(h + 8, "WAVEfmt ", 8);
    put_le32(h + 16, 16); h[20] = 1; h[21] = 0; h[22] = 1; h[23] = 0;
    put_le32(h + 24, 8000); put_le32(h + 28, 16000); h[32] = 2; h[33] = 0; h[34] = 16; h[35] = 0;
    memcpy(h + 36, "data", 4); put_le32(h + 40, pcm_bytes);
}

/* bytes one encoded frame takes at this quality (narrowband is constant bit rate) */
static int frame_bytes(int quality) {
    void *enc = speex_encoder_init(speex_lib_get_mode(SPEEX_MODEID_NB));
    SpeexBits bits;
    spx_int16_t silence[FRAME];
    char out[MAX_FRAME_BYTES];
    int n;
    memset(silence, 0, sizeof silence);
    speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &quality);
    speex_bits_init(&bits);
    speex_encode_int(enc, silence, &bits);
    n = speex_bits_write(&bits, out, sizeof out);
    speex_bits_destroy(&bits);
    speex_encoder_destroy(enc);
    return n;
}

/* number of whole frames in an encoded stream */
static int count_frames(const unsigned char *in, int len) {
    int pos = 0, frames = 0;
    while (pos < len) {
        int n = in[pos];
        if (n == 0 || pos + 1 + n > len) break;
        pos += 1 + n;
        frames++;
    }
    return frames;
}

JNIEXPORT jint JNICALL Java_com_zallarix_codec_Speex_open(JNIEnv *env, jobject self, jint quality) {
    if (quality < 0 || quality > 10) return -1;
    default_quality = quality;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zallarix_codec_Speex_speexEncodeLength(JNIEnv *env, jobject self, jint pcm_len, jint quality) {
    int frames;
    if (pcm_len <= 0) return 0;
    frames = (pcm_len / 2 + FRAME - 1) / FRAME;
    return frames * (1 + frame_bytes(quality >= 0 && quality <= 10 ? quality : default_quality));
}

JNIEXPORT jint JNICALL Java_com_zallarix_codec_Speex_speexDecodeLength(JNIEnv *env, jobject self, jbyteArray input, jint len) {
    jbyte *in;
    int frames;
    if (len <= 0 || len > (*env)->GetArrayLength(env, input)) return 0;
    in = (*env)->GetByteArrayElements(env, input, NULL);
    frames = count_frames((const unsigned char *) in, len);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    return WAV_HEADER + frames * FRAME * 2;
}

JNIEXPORT jint JNICALL Java_com_zallarix_codec_Speex_speexEncode(JNIEnv *env, jobject self,
        jbyteArray input, jint in_len, jbyteArray output, jint out_len,
        jint header, jint quality, jint rate, jint bits_per_sample, jint channels) {
    jbyte *in, *out;
    void *enc;
    SpeexBits bits;
    int samples, pos = 0, i, q = quality;
    if (rate != 8000 || bits_per_sample != 16 || channels != 1) return -1;
    if (header < 0 || in_len < header || in_len > (*env)->GetArrayLength(env, input)
            || out_len > (*env)->GetArrayLength(env, output)) return -1;
    in = (*env)->GetByteArrayElements(env, input, NULL);
    out = (*env)->GetByteArrayElements(env, output, NULL);
    enc = speex_encoder_init(speex_lib_get_mode(SPEEX_MODEID_NB));
    speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &q);
    speex_bits_init(&bits);
    samples = (in_len - header) / 2;
    for (i = 0; i < samples; i += FRAME) {
        spx_int16_t frame[FRAME];
        char data[MAX_FRAME_BYTES];
        int k, n;
        for (k = 0; k < FRAME; k++) {
            int s = i + k;
            if (s < samples) {
                const unsigned char *p = (const unsigned char *) in + header + 2 * s;
                frame[k] = (spx_int16_t) (p[0] | (p[1] << 8));
            } else {
                frame[k] = 0;
            }
        }
        speex_bits_reset(&bits);
        speex_encode_int(enc, frame, &bits);
        n = speex_bits_write(&bits, data, sizeof data);
        if (n <= 0 || n > 255 || pos + 1 + n > out_len) { pos = -1; break; }
        out[pos] = (jbyte) n;
        memcpy(out + pos + 1, data, n);
        pos += 1 + n;
    }
    speex_bits_destroy(&bits);
    speex_encoder_destroy(enc);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, pos < 0 ? JNI_ABORT : 0);
    return pos;
}

JNIEXPORT jint JNICALL Java_com_zallarix_codec_Speex_speexDecode(JNIEnv *env, jobject self,
        jbyteArray input, jint in_len, jbyteArray output, jint out_len) {
    jbyte *in, *out;
    void *dec;
    SpeexBits bits;
    int frames, pos = 0, f, written = WAV_HEADER;
    if (in_len < 0 || in_len > (*env)->GetArrayLength(env, input)
            || out_len < WAV_HEADER || out_len > (*env)->GetArrayLength(env, output)) return -1;
    in = (*env)->GetByteArrayElements(env, input, NULL);
    out = (*env)->GetByteArrayElements(env, output, NULL);
    frames = count_frames((const unsigned char *) in, in_len);
    if (WAV_HEADER + frames * FRAME * 2 > out_len) frames = (out_len - WAV_HEADER) / (FRAME * 2);
    dec = speex_decoder_init(speex_lib_get_mode(SPEEX_MODEID_NB));
    speex_bits_init(&bits);
    for (f = 0; f < frames; f++) {
        spx_int16_t frame[FRAME];
        int n = ((const unsigned char *) in)[pos], k;
        speex_bits_read_from(&bits, (char *) in + pos + 1, n);
        pos += 1 + n;
        if (speex_decode_int(dec, &bits, frame) != 0) memset(frame, 0, sizeof frame);
        for (k = 0; k < FRAME; k++) {
            out[written++] = (jbyte) (frame[k] & 0xff);
            out[written++] = (jbyte) ((frame[k] >> 8) & 0xff);
        }
    }
    wav_header((unsigned char *) out, written - WAV_HEADER);
    speex_bits_destroy(&bits);
    speex_decoder_destroy(dec);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return written;
}
