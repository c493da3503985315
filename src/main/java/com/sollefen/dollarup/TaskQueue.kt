package com.sollefen.dollarup

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Holds one shared Volley queue for the whole process.
 */
class TaskQueue constructor(private val context: Context) {
    // Usamos la extension by lazy para crear una propiedad de solo lectura;
    // la cola se crea la primera vez que se usa.
    val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context)
    }
    // Agregar solicitud a la cola de una manera Generica
    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }
    companion object {
        @Volatile
        private var INSTANCE: TaskQueue? = null

        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from both
                // creating an instance. @Volatile makes the stored instance visible to them. Only
                // the context from the first call is kept; later ones are ignored.
                INSTANCE ?: TaskQueue(context).also { INSTANCE = it }
            }
    }
}
