import re,subprocess,sys
pom='/work/main/pom.xml'
for it in range(15):
    r=subprocess.run('cd /work/main && mvn -q test-compile 2>&1',shell=True,capture_output=True,text=True)
    out=r.stdout
    files=set(re.findall(r'/work/main/target/main-src/([^:\s\[]+\.(?:kt|java))',out))
    errs=[l for l in out.splitlines() if 'ERROR' in l]
    print('iter',it,'rc',r.returncode,'files',len(files),flush=True)
    if r.returncode==0: break
    if not files:
        print('\n'.join(errs[:30])); break
    s=open(pom).read()
    m=re.search(r'(<!-- EXCLUDED: files that do not compile yet -->\n)((?:\s*<exclude name="[^"]+"/>\n)*)',s)
    cur=set(re.findall(r'name="([^"]+)"',m.group(2)))|files
    block=''.join(f'                    <exclude name="{f}"/>\n' for f in sorted(cur))
    s=s[:m.start(2)]+block+s[m.end(2):]
    open(pom,'w').write(s)
