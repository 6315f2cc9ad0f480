package android.databinding

/**
 * Stands in for the interface the data binding compiler generates; the app binds no adapters.
 */
interface DataBindingComponent
