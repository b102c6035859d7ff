// Stand-in for the app-level mapper that the data-binding compiler generates and that
// DataBindingUtil instantiates by name: it merges this library's mapper
// (com.vallenor.library.DataBinderMapperImpl, which in turn brings in the base adapters' mapper).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.vallenor.library.DataBinderMapperImpl());
  }
}
