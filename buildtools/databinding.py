#!/usr/bin/env python3
"""Build-time data binding, in place of the Android Gradle plugin's data-binding compiler.

Usage: databinding.py <src res dir> <processed res dir> <generated java dir>

Copies the res dir to the processed res dir that aapt and Robolectric read. Each layout*/X.xml whose root is
<layout> is written there as a plain layout (no <layout>/<data>, no binding expressions; the root view tagged
"layout/X_0", views with expressions "binding_N"), and gives com.velvania.shopper.databinding.XBinding and
XBindingImpl in the generated java dir, with androidx.databinding.DataBinderMapperImpl and DataBindingComponent
(which the compiler makes for each app) and BindingValues.

Binding fields: one per view with an android:id, typed by its tag (framework views as android.widget/android.view/
android.webkit classes); an <include> with an id of a binding layout gives that layout's XBinding.
Expressions (android:text, android:hint, android:visibility, android:checked, android:enabled):
  @{var}  @{var.a.b}  @{!var.a}     getX()/isX()/x() or field, LiveData and ObservableField values read through
  @={var.a.b} on android:text       two-way: text edits are written back (setX or field, converted to its type)
Anything else stops the build with the layout and attribute named.
"""
import os
import re
import shutil
import sys
import xml.etree.ElementTree as ET

APP = 'com.velvania.shopper'
PKG = APP + '.databinding'
NS = '{http://schemas.android.com/apk/res/android}'
EXPR = re.compile(r'^@(=?)\{\s*(!?)\s*([A-Za-z_]\w*)((?:\.[A-Za-z_]\w*)*)\s*\}$')
ATTRS = ('text', 'hint', 'visibility', 'checked', 'enabled')
FRAMEWORK = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
             'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}
JAVA_LANG = {'String', 'Object', 'Integer', 'Long', 'Double', 'Float', 'Boolean', 'Short', 'Byte', 'Character',
             'CharSequence'}
NOT_VIEWS = ('fragment', 'requestFocus', 'tag')


class BindingError(Exception):
    pass


def camel(name, upper=False):
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].upper() + s[1:] if upper else s[:1].lower() + s[1:]


def parse(path):
    """The tree of a layout, with its namespace prefixes registered so that they are written back unchanged."""
    for _, (prefix, uri) in ET.iterparse(path, events=('start-ns',)):
        if prefix:
            ET.register_namespace(prefix, uri)
    return ET.parse(path)


def view_type(el, binding_layouts, res):
    if el.tag == 'include':
        name = el.get('layout', '').split('/')[-1]
        if name in binding_layouts:
            return PKG + '.' + camel(name, True) + 'Binding'
        plain = os.path.join(res, 'layout', name + '.xml')
        return view_type(ET.parse(plain).getroot(), (), res) if os.path.exists(plain) else 'android.view.View'
    tag = el.get('class') if el.tag == 'view' else el.tag
    if tag == 'merge':
        return 'android.view.View'
    return tag if '.' in tag else FRAMEWORK.get(tag, 'android.widget') + '.' + tag


class Layout:
    """One binding layout: its variables, views (index = binding slot), expressions and includes."""

    def __init__(self, name, tree, binding_layouts, res):
        self.name, self.cls = name, camel(name, True) + 'Binding'
        layout = tree.getroot()
        data = layout.find('data')
        data = [] if data is None else data
        roots = [c for c in layout if c.tag != 'data']
        if len(roots) != 1 or roots[0].tag == 'merge':
            raise BindingError('%s: a binding layout needs exactly one root view (no <merge>)' % name)
        imports = {i.get('alias') or i.get('type').split('.')[-1]: i.get('type') for i in data if i.tag == 'import'}
        resolve = lambda m: imports.get(m.group(0), 'java.lang.' + m.group(0) if m.group(0) in JAVA_LANG else m.group(0))
        self.variables = [(v.get('name'), re.sub(r'[\w.]+', resolve, v.get('type'))) for v in data if v.tag == 'variable']
        self.root = roots[0]
        self.exprs, self.includes = [], {}
        parents = {child: parent for parent in self.root.iter() for child in parent}
        elements = []
        for el in self.root.iter():
            if el.tag in NOT_VIEWS or any(p.tag in NOT_VIEWS for p in self._ancestors(el, parents)):
                continue
            view = {'el': el, 'type': view_type(el, binding_layouts, res), 'orig_tag': el.get(NS + 'tag'),
                    'id': None, 'field': None, 'bound': el is self.root, 'include': None}
            vid = el.get(NS + 'id')
            if vid:
                view['id'] = ('android.R' if vid.startswith('@android:') else 'R') + '.id.' + vid.split('/')[-1]
                view['field'] = camel(vid.split('/')[-1])
            if el.tag == 'include':
                view['include'] = el.get('layout', '').split('/')[-1]
                if view['include'] in binding_layouts and vid:   # mapBindings looks for it under a bound parent
                    self._view_of(parents[el], elements)['bound'] = True
            for key, value in list(el.attrib.items()):
                expr = self._expression(el, key, value)
                if expr is not None:
                    del el.attrib[key]
                    view['bound'] = True
                    self.exprs.append(dict(expr, view=view))
            elements.append(view)
        # Slots as mapBindings fills them: the root 0, tagged views 1.., then the other views with an id.
        for i, v in enumerate([elements[0]] + [v for v in elements[1:] if v['bound']]):
            v['index'] = i
            v['el'].set(NS + 'tag', 'layout/%s_0' % name if i == 0 else 'binding_%d' % i)
        for v in elements:
            if 'index' not in v and v['id']:
                v['index'] = sum('index' in w for w in elements)
        self.views = sorted([v for v in elements if 'index' in v], key=lambda v: v['index'])
        for v in self.views:
            v['member'] = v['field'] or 'mboundView%d' % v['index']
            if v['include'] in binding_layouts and v['id']:
                self.includes.setdefault(self._view_of(parents[v['el']], elements)['index'], []).append(v)
        self.fields = [v for v in self.views if v['field']]
        if len({v['field'] for v in self.fields}) != len(self.fields):
            raise BindingError('%s: two views share an id' % name)

    def _expression(self, el, key, value):
        """The binding that an attribute value asks for; None for a plain value."""
        if not value.strip().startswith(('@{', '@={')):
            return None
        m = EXPR.match(value.strip())
        attr = key[len(NS):] if key.startswith(NS) else None
        two_way = bool(m and m.group(1))
        if not m or attr not in ATTRS or el.tag == 'include' or \
                (two_way and (attr != 'text' or m.group(2) or not m.group(4))):
            shown = key.replace(NS, 'android:').replace('{http://schemas.android.com/apk/res-auto}', 'app:')
            raise BindingError('%s: unsupported binding %s="%s"' % (self.name, shown, value))
        if m.group(3) not in dict(self.variables):
            raise BindingError('%s: %s is not a <variable>' % (self.name, m.group(3)))
        return {'attr': attr, 'two_way': two_way, 'not': bool(m.group(2)), 'var': m.group(3), 'path': m.group(4)[1:]}

    @staticmethod
    def _ancestors(el, parents):
        while el in parents:
            el = parents[el]
            yield el

    @staticmethod
    def _view_of(el, elements):
        return next(v for v in elements if v['el'] is el)

    def plain_xml(self):
        return ET.tostring(self.root, encoding='unicode')

    def signature(self):
        return [(v['index'], v['member'], v['type']) for v in self.views], self.variables, \
            [(e['view']['index'], e['attr'], e['var'], e['path'], e['not'], e['two_way']) for e in self.exprs]


def binding_class(l):
    out = ['package %s;' % PKG, '',
           'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
           'import androidx.annotation.NonNull;', 'import androidx.annotation.Nullable;',
           'import androidx.databinding.Bindable;', 'import androidx.databinding.DataBindingUtil;',
           'import androidx.databinding.ViewDataBinding;', 'import java.lang.Deprecated;', 'import java.lang.Object;',
           '', 'public abstract class %s extends ViewDataBinding {' % l.cls]
    for v in l.fields:
        out += ['  @NonNull', '  public final %s %s;' % (v['type'], v['field']), '']
    for name, typ in l.variables:
        out += ['  @Bindable', '  protected %s m%s;' % (typ, camel(name, True)), '']
    params = ''.join(',\n      %s %s' % (v['type'], v['field']) for v in l.fields)
    out += ['  protected %s(Object _bindingComponent, View _root, int _localFieldCount%s) {' % (l.cls, params),
            '    super(_bindingComponent, _root, _localFieldCount);']
    out += ['    this.%s = %s;' % (v['field'], v['field']) for v in l.fields] + ['  }', '']
    for name, typ in l.variables:
        cap = camel(name, True)
        out += ['  public abstract void set%s(@Nullable %s %s);' % (cap, typ, name), '',
                '  @Nullable', '  public %s get%s() {' % (typ, cap), '    return m%s;' % cap, '  }', '']
    layout = '%s.R.layout.%s' % (APP, l.name)
    out += ['''  @NonNull
  public static %(c)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.%(n)s, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static %(c)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<%(c)s>inflateInternal(inflater, %(l)s, root, attachToRoot, component);
  }

  @NonNull
  public static %(c)s inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static %(c)s inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<%(c)s>inflateInternal(inflater, %(l)s, null, false, component);
  }

  public static %(c)s bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static %(c)s bind(@NonNull View view, @Nullable Object component) {
    return (%(c)s)bind(component, view, %(l)s);
  }
}''' % {'c': l.cls, 'n': l.name, 'l': layout}]
    return '\n'.join(out) + '\n'


def impl_class(l):
    nvars, n = len(l.variables), len(l.views)
    var_bit = {name: 1 << i for i, (name, _) in enumerate(l.variables)}
    all_bit = 1 << nvars
    hexl = lambda x: '0x%xL' % x
    included = [v['member'] for v in l.views if v['include'] and v['type'].startswith(PKG)]
    out = ['package %s;' % PKG, '', 'import %s.BR;' % APP, 'import %s.R;' % APP,
           'import androidx.annotation.NonNull;', 'import androidx.annotation.Nullable;', 'import android.view.View;',
           '', 'public class %sImpl extends %s  {' % (l.cls, l.cls), '',
           '    @Nullable', '    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;',
           '    @Nullable', '    private static final android.util.SparseIntArray sViewsWithIds;', '    static {']
    if l.includes:
        out.append('        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(%d);' % n)
        for parent, incs in sorted(l.includes.items()):
            out.append('        sIncludes.setIncludes(%d, \n            new String[] {%s},\n            new int[] {%s},'
                       '\n            new int[] {%s});' % (parent, ', '.join('"%s"' % v['include'] for v in incs),
                                                           ', '.join(str(v['index']) for v in incs),
                                                           ', '.join('R.layout.' + v['include'] for v in incs)))
    else:
        out.append('        sIncludes = null;')
    by_id = [v for v in l.views if v['id'] and not v['bound'] and not (v['include'] and v['type'].startswith(PKG))]
    out.append('        sViewsWithIds = %s;' % ('new android.util.SparseIntArray()' if by_id else 'null'))
    out += ['        sViewsWithIds.put(%s, %d);' % (v['id'], v['index']) for v in by_id] + ['    }', '    // views']
    for v in l.views:
        if not v['field']:
            out += ['    @NonNull', '    private final %s %s;' % (v['type'], v['member'])]
    out += ['    // variables', '    // values', '    // listeners', '    // Inverse Binding Event Handlers']
    for e in (e for e in l.exprs if e['two_way']):
        view = e['view']['member']
        out += ['    private androidx.databinding.InverseBindingListener %sandroidTextAttrChanged = '
                'new androidx.databinding.InverseBindingListener() {' % view,
                '        @Override', '        public void onChange() {',
                '            // Inverse of %s.%s' % (e['var'], e['path']),
                '            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter'
                '.getTextString(%s);' % view,
                '            BindingValues.set(m%s, "%s", callbackArg_0);' % (camel(e['var'], True), e['path']),
                '        }', '    };']
    out += ['', '    public %sImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, '
                '@NonNull View root) {' % l.cls,
            '        this(bindingComponent, root, mapBindings(bindingComponent, root, %d, sIncludes, sViewsWithIds));'
            % n, '    }',
            '    private %sImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, '
            'Object[] bindings) {' % l.cls,
            '        super(bindingComponent, root, %d' % (nvars + len(l.exprs))]
    out += ['            , (%s) bindings[%d]' % (v['type'], v['index']) for v in l.fields] + ['            );']
    for v in l.views:
        if not v['field']:
            out.append('        this.%s = (%s) bindings[%d];' % (v['member'], v['type'], v['index']))
        if v['bound']:
            orig = v['orig_tag']
            out.append('        this.%s.setTag(%s);' % (v['member'], '"%s"' % orig if orig else 'null'))
    out += ['        setContainedBinding(this.%s);' % m for m in included]
    out += ['        setRootTag(root);', '        // listeners', '        invalidateAll();', '    }', '',
            '    @Override', '    public void invalidateAll() {', '        synchronized(this) {',
            '                mDirtyFlags = %s;' % hexl(all_bit), '        }']
    out += ['        %s.invalidateAll();' % m for m in included]
    out += ['        requestRebind();', '    }', '', '    @Override', '    public boolean hasPendingBindings() {',
            '        synchronized(this) {', '            if (mDirtyFlags != 0) {', '                return true;',
            '            }', '        }']
    for m in included:
        out += ['        if (%s.hasPendingBindings()) {' % m, '            return true;', '        }']
    out += ['        return false;', '    }', '', '    @Override',
            '    public boolean setVariable(int variableId, @Nullable Object variable)  {',
            '        boolean variableSet = true;']
    for i, (name, typ) in enumerate(l.variables):
        out += ['        %sif (BR.%s == variableId) {' % ('else ' if i else '', name),
                '            set%s((%s) variable);' % (camel(name, True), typ), '        }']
    out += (['        else {', '            variableSet = false;', '        }'] if l.variables
            else ['        variableSet = false;'])
    out += ['            return variableSet;', '    }', '']
    for i, (name, typ) in enumerate(l.variables):
        cap = camel(name, True)
        out += ['    public void set%s(@Nullable %s %s) {' % (cap, typ, cap)]
        if typ not in ('boolean', 'int', 'long', 'double', 'float', 'short', 'byte', 'char'):
            out.append('        updateRegistration(%d, BindingValues.observable(%s));' % (i, cap))
        out += ['        this.m%s = %s;' % (cap, cap), '        synchronized(this) {',
                '            mDirtyFlags |= %s;' % hexl(var_bit[name]), '        }',
                '        notifyPropertyChanged(BR.%s);' % name, '        super.requestRebind();', '    }', '']
    if included:
        out += ['    @Override', '    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner '
                'lifecycleOwner) {', '        super.setLifecycleOwner(lifecycleOwner);']
        out += ['        %s.setLifecycleOwner(lifecycleOwner);' % m for m in included] + ['    }', '']
    out += ['    @Override', '    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {',
            '        switch (localFieldId) {']
    slots = [(i, name) for i, (name, _) in enumerate(l.variables)] + \
            [(nvars + j, e['var']) for j, e in enumerate(l.exprs)]
    for name, _ in l.variables:
        out += ['            case %d :' % i for i, var in slots if var == name]
        out += ['                synchronized(this) {', '                        mDirtyFlags |= %s;'
                % hexl(var_bit[name]), '                }', '                return true;']
    out += ['        }', '        return false;', '    }', '', '    @Override', '    protected void executeBindings() {',
            '        long dirtyFlags = 0;', '        synchronized(this) {', '            dirtyFlags = mDirtyFlags;',
            '            mDirtyFlags = 0;', '        }']
    out += ['        %s %s = m%s;' % (typ, name, camel(name, True)) for name, typ in l.variables]
    for j, e in enumerate(l.exprs):
        view, value = 'this.' + e['view']['member'], 'read(%d, %s, "%s")' % (nvars + j, e['var'], e['path'])
        if e['not']:
            value = '!BindingValues.bool(%s)' % value
        call = {'text': 'androidx.databinding.adapters.TextViewBindingAdapter.setText(%s, BindingValues.text(%s))',
                'hint': '%s.setHint(BindingValues.text(%s))',
                'visibility': '%s.setVisibility(BindingValues.visibility(%s))',
                'checked': 'androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(%s, '
                           'BindingValues.bool(%s))',
                'enabled': '%s.setEnabled(BindingValues.bool(%s))'}[e['attr']] % (view, value)
        out += ['        if ((dirtyFlags & %s) != 0) {' % hexl(var_bit[e['var']] | all_bit),
                '            // read %s%s%s' % ('!' if e['not'] else '', e['var'], '.' + e['path'] if e['path'] else ''),
                '            %s;' % call, '        }']
    for e in (e for e in l.exprs if e['two_way']):
        out += ['        if ((dirtyFlags & %s) != 0) {' % hexl(all_bit),
                '            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.%s, '
                '(androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, '
                '(androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, '
                '(androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, '
                '%sandroidTextAttrChanged);' % (e['view']['member'], e['view']['member']), '        }']
    out += ['        executeBindingsOn(%s);' % m for m in included] + ['    }', '']
    if l.exprs:
        out += ['    // reads a property path and observes the LiveData or Observable that it passes last',
                '    private Object read(int localFieldId, Object bean, String path) {',
                '        BindingValues.Read read = BindingValues.read(bean, path);',
                '        if (read.source instanceof androidx.lifecycle.LiveData) {',
                '            updateLiveDataRegistration(localFieldId, (androidx.lifecycle.LiveData<?>) read.source);',
                '        }', '        else {',
                '            updateRegistration(localFieldId, (androidx.databinding.Observable) read.source);',
                '        }', '        return read.value;', '    }']
    out += ['    // dirty flag', '    private  long mDirtyFlags = 0xffffffffffffffffL;', '    /* flag mapping']
    out += ['        flag %d (%s): %s' % (i, hexl(1 << i), name) for i, (name, _) in enumerate(l.variables)]
    out += ['        flag %d (%s): null' % (nvars, hexl(all_bit)), '    flag mapping end*/', '    //end', '}']
    return '\n'.join(out) + '\n'


MAPPER = '''package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new %s.DataBinderMapperImpl());
  }
}
''' % APP
COMPONENT = '''package androidx.databinding;

public interface DataBindingComponent {
}
'''


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def main(res, out_res, out_java):
    shutil.rmtree(out_res, ignore_errors=True)
    shutil.rmtree(out_java, ignore_errors=True)
    shutil.copytree(res, out_res)
    files = sorted((d, f) for d in os.listdir(res) if d == 'layout' or d.startswith('layout-')
                   for f in os.listdir(os.path.join(res, d)) if f.endswith('.xml'))
    trees = {}
    for d, f in files:
        tree = parse(os.path.join(res, d, f))
        if tree.getroot().tag == 'layout':
            trees[(d, f)] = tree
    binding_layouts = {f[:-4] for _, f in trees}
    layouts = {}
    for (d, f), tree in trees.items():
        l = Layout(f[:-4], tree, binding_layouts, res)
        if l.name in layouts and layouts[l.name].signature() != l.signature():
            raise BindingError('%s/%s: differs in its bindings from another configuration' % (d, f))
        if d == 'layout' or l.name not in layouts:
            layouts[l.name] = l
        write(os.path.join(out_res, d, f), '<?xml version="1.0" encoding="utf-8"?>\n' + l.plain_xml() + '\n')
    pkg_dir = os.path.join(out_java, *PKG.split('.'))
    for l in layouts.values():
        write(os.path.join(pkg_dir, l.cls + '.java'), binding_class(l))
        write(os.path.join(pkg_dir, l.cls + 'Impl.java'), impl_class(l))
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'BindingValues.java'), encoding='utf-8') as f:
        write(os.path.join(pkg_dir, 'BindingValues.java'), f.read())
    write(os.path.join(out_java, 'androidx', 'databinding', 'DataBinderMapperImpl.java'), MAPPER)
    write(os.path.join(out_java, 'androidx', 'databinding', 'DataBindingComponent.java'), COMPONENT)


if __name__ == '__main__':
    try:
        main(*sys.argv[1:])
    except BindingError as e:
        sys.exit('databinding: ' + str(e))
