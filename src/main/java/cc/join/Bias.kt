package cc.join

/** Training bias in percent; 100 leaves targets unchanged, 110 raises them by a tenth. */
data class Bias(val value: Int)
