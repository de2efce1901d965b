package com.obrelor.base.database.converter

/** Stores a list of rates as comma separated text. */
class FloatConverter {
    fun objectToString(list: List<Float?>?): String? = list?.joinToString(",") { it?.toString() ?: "" }

    fun stringToObject(value: String?): MutableList<Float?> =
        if (value.isNullOrEmpty()) mutableListOf() else value.split(",").map { it.toFloatOrNull() }.toMutableList()
}
